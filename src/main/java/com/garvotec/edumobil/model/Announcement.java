/*
 * Plain holder filled field by field by AnnouncementRetrievalTask.ParseAnnouncement; its public
 * fields have no accessors.
 */
package com.garvotec.edumobil.model;

import java.util.List;

// Field names are the JSON keys of the announcement sent with Gson.
public class Announcement {
    public String AnnouncementId;
    public String AnnouncementTitle;
    public String AnnouncementDescription;
    public String AnnouncementSource;
    public String AnnouncementDate;
    public String AnnouncementStatus;
    public String AnnouncementAttachment;
    public String DuyuruEkiAdi;
    public String DuyuruEkiContentType;
    public String DuyuruEkiRelativePath;
    /**
     * ParseAnnouncement leaves this field and Ogrenciler unset, so they stay null on parsed items.
     */
    public String ClassCourseID;
    public com.garvotec.edumobil.types.AnnouncementType AnnouncementType;
    public List<String> Ogrenciler;
}
