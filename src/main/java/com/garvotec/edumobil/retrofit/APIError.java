package com.garvotec.edumobil.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed Retrofit call: {"errorCode": "...", "message": "..."}.
 */
public class APIError {
    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("message")
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
