/*
 * Bean of three strings with getters and setters. The timestamp stays text, so a reader must parse
 * it before comparing or formatting it.
 */
package com.garvotec.edumobil.model;

public class ProfileSummary {
    private String name;
    // Epoch milliseconds as decimal text.
    private String timeStamp;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
