/*
 * Public-field holder with no logic. The status is carried twice, as the MessageStatus enum and as
 * the int MessageStatusCode. Recipients are two ID lists, one for teachers and one for parents.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.MessageStatus;

import java.util.List;

// Field names are the JSON keys of the message sent with Gson.
public class MessageModel {
    public String MessageID;
    public String MessageBoxID;
    public String MessageTitle;
    public String MessageContent;
    public String MessageDate;
    public String MessageDateTime;
    public String MessageFromID;
    public String MessageFrom;
    public String MessageTo;
    public MessageStatus MessageStatus;
    public int MessageStatusCode;
    public String mesajEkiAdi;
    public String mesajEkiContentType;
    public String mesajEkiRelativePath;
    public List<String> MessageTeacherDestinations;
    public List<String> MessageParentDestinations;
}
