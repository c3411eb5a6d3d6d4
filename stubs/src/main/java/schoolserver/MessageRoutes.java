/*
 * Replacement school server: the endpoints of the message and announcement screens.
 * Data: stubs/data/messages.json (messages, messageboxes = one inbox entry per recipient,
 * announcements). A user is addressed by a key: a teacher by TeacherID, a parent by the
 * OgrenciID of the child the profile belongs to (the app sends student ids for parents).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class MessageRoutes {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final DateTimeFormatter ANNOUNCEMENT_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    void register(SchoolServer server) {
        server.get("/messages", MessageRoutes::inbox);
        server.post("/messages", MessageRoutes::send);
        server.get("/OutgoingMessages/GetUserMessages", MessageRoutes::outbox);
        server.get("/IncomingMessages/Post", r -> {
            JsonObject box = SchoolServer.find(table(r.server, "messageboxes"), "MessageBoxID", String.valueOf(r.q("MessageBoxID")));
            if (box == null || !box.get("To").getAsString().equals(keyOf(r.profile()))) return "false";
            box.addProperty("Status", Integer.parseInt(r.q("operation")));
            return "true";
        });
        server.get("/messagesdestination", MessageRoutes::destinations);
        server.get("/announcement", r -> announcements(r, false));
        server.get("/teacherannouncement", r -> announcements(r, false));
        server.get("/TeacherOutgoingAnnouncement", r -> announcements(r, true));
        server.post("/teacherannouncement", MessageRoutes::sendAnnouncement);
        server.post("/TeacherOutgoingAnnouncement", MessageRoutes::editOrDeleteAnnouncement);
    }

    static JsonArray table(SchoolServer server, String name) {
        return server.data.getAsJsonObject("messages").getAsJsonArray(name);
    }

    /** The key a profile is addressed by: teacher id, or the child's student id for a parent; null otherwise. */
    static String keyOf(JsonObject profile) {
        if (profile == null) return null;
        int type = profile.get("UserType").getAsInt();
        return type == 1 || type == 2 ? profile.get("UserIdentifier").getAsString() : null;
    }

    /** "Ayşe Demir" for a teacher key, "Mehmet Yılmaz (Ali Yılmaz velisi)" for a student key, null if unknown. */
    static String nameOf(SchoolServer server, String key) {
        JsonObject teacher = SchoolServer.find(server.table("teachers"), "TeacherID", key);
        if (teacher != null) return teacher.get("Name").getAsString();
        JsonObject student = SchoolServer.find(server.table("students"), "OgrenciID", key);
        if (student == null) return null;
        JsonObject parent = SchoolServer.find(server.table("parents"), "ParentID", student.get("ParentID").getAsString());
        return parent.get("Name").getAsString() + " (" + student.get("OgrenciAdiSoyadi").getAsString() + " velisi)";
    }

    /** A message as the tasks read it, for one inbox entry (box) or for the outbox (box null). */
    static JsonObject messageJson(SchoolServer server, JsonObject message, JsonObject box) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"MessageID", "MessageTitle", "MessageContent", "MessageDateTime", "MessageFromID",
                "MessageFrom", "MessageTo", "MesajEkiAdi", "MesajEkiContentType", "MesajEkiRelativePath"}) {
            answer.add(key, message.get(key));
        }
        answer.addProperty("MessageDate", LocalDateTime.parse(message.get("MessageDateTime").getAsString(), DATE_TIME).format(SHOWN_DATE));
        if (box != null) {
            answer.add("MessageBoxID", box.get("MessageBoxID"));
            answer.add("MessageStatus", box.get("Status"));
        } else {
            // In the outbox a message counts as read once every recipient has read it.
            int status = 1;
            for (JsonElement e : table(server, "messageboxes")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("MessageID").equals(message.get("MessageID")) && b.get("Status").getAsInt() == 0) status = 0;
            }
            answer.add("MessageBoxID", message.get("MessageID"));
            answer.addProperty("MessageStatus", status);
        }
        return answer;
    }

    /** GET /messages: the caller's inbox, newest first; with mesajKutuId the one entry (or null). */
    static Object inbox(SchoolServer.Request r) {
        String key = keyOf(r.profile());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(r.server, "messageboxes")) {
            JsonObject box = e.getAsJsonObject();
            if (!box.get("To").getAsString().equals(key)) continue;
            if (r.q("mesajKutuId") != null && !box.get("MessageBoxID").getAsString().equals(r.q("mesajKutuId"))) continue;
            found.add(messageJson(r.server, SchoolServer.find(table(r.server, "messages"), "MessageID", box.get("MessageID").getAsString()), box));
        }
        if (r.q("mesajKutuId") != null) return found.isEmpty() ? null : found.get(0);
        return newestFirst(found, "MessageDateTime");
    }

    static Object outbox(SchoolServer.Request r) {
        String key = keyOf(r.profile());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(r.server, "messages")) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("MessageFromID").getAsString().equals(key)) found.add(messageJson(r.server, message, null));
        }
        return newestFirst(found, "MessageDateTime");
    }

    static JsonArray newestFirst(List<JsonObject> items, String dateKey) {
        items.sort((a, b) -> b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString()));
        JsonArray result = new JsonArray();
        items.forEach(result::add);
        return result;
    }

    /** POST /messages: stores the message, one unread inbox entry per recipient; "true" when sent. */
    static Object send(SchoolServer.Request r) {
        String from = keyOf(r.profile());
        JsonObject body = r.json().getAsJsonObject();
        List<String> recipients = new ArrayList<>();
        for (String list : new String[]{"MessageTeacherDestinations", "MessageParentDestinations"}) {
            if (!body.has(list) || body.get(list).isJsonNull()) continue;
            for (JsonElement id : body.getAsJsonArray(list)) {
                if (nameOf(r.server, id.getAsString()) != null && !recipients.contains(id.getAsString())) recipients.add(id.getAsString());
            }
        }
        String title = text(body, "MessageTitle");
        if (from == null || recipients.isEmpty() || title.isEmpty() || text(body, "MessageContent").isEmpty()) return "false";
        String names = text(body, "MessageTo");
        if (names.isEmpty()) {
            for (String id : recipients) names += nameOf(r.server, id) + "; ";
        }
        JsonArray messages = table(r.server, "messages");
        String id = "M" + (messages.size() + 1) + "-" + System.nanoTime();
        JsonObject message = new JsonObject();
        message.addProperty("MessageID", id);
        message.addProperty("MessageTitle", title);
        message.addProperty("MessageContent", text(body, "MessageContent"));
        message.addProperty("MessageDateTime", LocalDateTime.now().format(DATE_TIME));
        message.addProperty("MessageFromID", from);
        message.addProperty("MessageFrom", nameOf(r.server, from));
        message.addProperty("MessageTo", names);
        message.addProperty("MesajEkiAdi", text(body, "mesajEkiAdi"));
        message.addProperty("MesajEkiContentType", text(body, "mesajEkiContentType").isEmpty() ? "NONE" : text(body, "mesajEkiContentType"));
        message.addProperty("MesajEkiRelativePath", text(body, "mesajEkiRelativePath"));
        messages.add(message);
        for (String to : recipients) {
            JsonObject box = new JsonObject();
            box.addProperty("MessageBoxID", "B" + (table(r.server, "messageboxes").size() + 1) + "-" + id);
            box.addProperty("MessageID", id);
            box.addProperty("To", to);
            box.addProperty("Status", 0);
            table(r.server, "messageboxes").add(box);
        }
        return "true";
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * GET /messagesdestination: a parent gets the teachers of the child's class, a teacher the
     * other teachers; with sinifid the parents of that class ("1881": of all the teacher's classes).
     */
    static Object destinations(SchoolServer.Request r) {
        JsonObject profile = r.profile();
        String key = keyOf(profile);
        JsonArray result = new JsonArray();
        if (key == null) return result;
        if (r.q("sinifid") != null) {
            for (JsonElement e : CoreRoutes.studentsOf(r.server, profile, r.q("sinifid"))) {
                String student = e.getAsJsonObject().get("OgrenciID").getAsString();
                result.add(destination(student, nameOf(r.server, student), 1));
            }
            return result;
        }
        for (JsonElement e : r.server.table("teachers")) {
            JsonObject teacher = e.getAsJsonObject();
            String id = teacher.get("TeacherID").getAsString();
            boolean teachesChild = false;
            for (JsonElement t : r.server.table("teaching")) {
                JsonObject teaching = t.getAsJsonObject();
                teachesChild |= teaching.get("TeacherID").getAsString().equals(id)
                        && teaching.get("SinifID").getAsString().equals(profile.get("ClassIdentifier").getAsString());
            }
            if (profile.get("UserType").getAsInt() == 2 ? !id.equals(key) : teachesChild) {
                result.add(destination(id, teacher.get("Name").getAsString() + " (" + teacher.get("Branch").getAsString() + ")", 2));
            }
        }
        return result;
    }

    static JsonObject destination(String id, String name, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("UserID", id);
        o.addProperty("UserName", name);
        o.addProperty("UserType", type);
        return o;
    }

    /** Whether an announcement reaches the user with this key (a parent's child or a teacher). */
    static boolean reaches(SchoolServer server, JsonObject a, String key) {
        String target = a.get("Hedef").getAsString();
        JsonObject student = SchoolServer.find(server.table("students"), "OgrenciID", key);
        if (student == null) {
            return !target.equals("veli") && !a.get("SenderID").getAsString().equals(key);
        }
        if (target.equals("ogretmen")) return false;
        String classId = a.get("SinifID").getAsString();
        JsonArray students = a.getAsJsonArray("Ogrenciler");
        return classId.isEmpty() || classId.equals(student.get("SinifID").getAsString())
                && (students.size() == 0 || students.contains(student.get("OgrenciID")));
    }

    static JsonObject announcementJson(JsonObject a, String key) {
        JsonObject answer = new JsonObject();
        for (String k : new String[]{"AnnouncementId", "AnnouncementTitle", "AnnouncementDescription", "AnnouncementSource",
                "AnnouncementDate", "AnnouncementType", "DuyuruEkiAdi", "DuyuruEkiContentType", "DuyuruEkiRelativePath"}) {
            answer.add(k, a.get(k));
        }
        answer.add("AnnouncementAttachment", a.get("DuyuruEkiRelativePath"));
        answer.addProperty("AnnouncementStatus", a.getAsJsonArray("ReadBy").contains(new com.google.gson.JsonPrimitive(key)) ? "1" : "0");
        return answer;
    }

    /**
     * The announcements that reach the caller (/announcement, /teacherannouncement) or that the
     * teacher sent (/TeacherOutgoingAnnouncement), newest first; with duyuruid that one (or null),
     * which then counts as read by the caller.
     */
    static Object announcements(SchoolServer.Request r, boolean sent) {
        String key = keyOf(r.profile());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(r.server, "announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (key == null || (sent ? !a.get("SenderID").getAsString().equals(key) : !reaches(r.server, a, key))) continue;
            if (r.q("duyuruid") != null) {
                if (!a.get("AnnouncementId").getAsString().equals(r.q("duyuruid"))) continue;
                if (!sent && !a.getAsJsonArray("ReadBy").contains(new com.google.gson.JsonPrimitive(key))) a.getAsJsonArray("ReadBy").add(key);
                return announcementJson(a, key);
            }
            JsonObject answer = announcementJson(a, key);
            answer.addProperty("sortKey", LocalDateTime.parse(a.get("AnnouncementDate").getAsString(), ANNOUNCEMENT_DATE).format(DATE_TIME));
            found.add(answer);
        }
        if (r.q("duyuruid") != null) return null;
        JsonArray result = newestFirst(found, "sortKey");
        for (JsonElement e : result) e.getAsJsonObject().remove("sortKey");
        return result;
    }

    /** POST /teacherannouncement: a teacher's announcement to the parents of a class, or of the chosen students. */
    static Object sendAnnouncement(SchoolServer.Request r) {
        String key = keyOf(r.profile());
        JsonObject body = r.json().getAsJsonObject();
        String classId = classOf(r.server, r.profile(), text(body, "ClassCourseID"));
        if (key == null || r.profile().get("UserType").getAsInt() != 2 || classId == null) return "false";
        JsonArray students = body.has("Ogrenciler") && body.get("Ogrenciler").isJsonArray() ? body.getAsJsonArray("Ogrenciler") : new JsonArray();
        JsonArray announcements = table(r.server, "announcements");
        JsonObject a = new JsonObject();
        a.addProperty("AnnouncementId", "A" + (announcements.size() + 1) + "-" + System.nanoTime());
        a.addProperty("AnnouncementTitle", text(body, "AnnouncementTitle"));
        a.addProperty("AnnouncementDescription", text(body, "AnnouncementDescription"));
        a.addProperty("AnnouncementSource", nameOf(r.server, key));
        a.addProperty("AnnouncementDate", LocalDateTime.now().format(ANNOUNCEMENT_DATE));
        a.addProperty("AnnouncementType", students.size() == 0 ? 0 : 2);
        a.addProperty("SenderID", key);
        a.addProperty("Hedef", "veli");
        a.addProperty("SinifID", classId);
        a.add("Ogrenciler", students);
        copyAttachment(body, a);
        a.add("ReadBy", new JsonArray());
        announcements.add(a);
        return "true";
    }

    static void copyAttachment(JsonObject from, JsonObject to) {
        to.addProperty("DuyuruEkiAdi", text(from, "DuyuruEkiAdi"));
        to.addProperty("DuyuruEkiContentType", text(from, "DuyuruEkiContentType").isEmpty() ? "NONE" : text(from, "DuyuruEkiContentType"));
        to.addProperty("DuyuruEkiRelativePath", text(from, "DuyuruEkiRelativePath"));
    }

    /** The class of a class-course id: the teacher's class whose SinifID it is or begins with. */
    static String classOf(SchoolServer server, JsonObject profile, String classCourseId) {
        for (JsonElement e : CoreRoutes.classesOf(server, profile)) {
            String classId = e.getAsJsonObject().get("SinifID").getAsString();
            if (classCourseId.equals(classId) || classCourseId.startsWith(classId + "-")) return classId;
        }
        return null;
    }

    /** POST /TeacherOutgoingAnnouncement: with duyuruid deletes that sent announcement, else edits the body's AnnouncementId. */
    static Object editOrDeleteAnnouncement(SchoolServer.Request r) {
        String key = keyOf(r.profile());
        JsonObject body = r.body == null || r.body.isEmpty() ? new JsonObject() : r.json().getAsJsonObject();
        String id = r.q("duyuruid") != null ? r.q("duyuruid") : text(body, "AnnouncementId");
        JsonArray announcements = table(r.server, "announcements");
        JsonObject a = SchoolServer.find(announcements, "AnnouncementId", id);
        if (a == null || key == null || !a.get("SenderID").getAsString().equals(key)) return "false";
        if (r.q("duyuruid") != null) {
            announcements.remove(a);
            return "true";
        }
        a.addProperty("AnnouncementTitle", text(body, "AnnouncementTitle"));
        a.addProperty("AnnouncementDescription", text(body, "AnnouncementDescription"));
        copyAttachment(body, a);
        a.add("ReadBy", new JsonArray());
        return "true";
    }
}
