/* Replacement school server: log-in, profiles, profile summary, the photos of profiles and students, app usage and the files the S3 replacement stored or the data names. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

class CoreRoutes {

    void register(SchoolServer server) {
        server.get("/Account", CoreRoutes::account);
        server.get("/appusage", r -> {
            JsonObject profile = r.profile();
            if (profile == null) return new SchoolServer.Reply(401, "text/plain", new byte[0]);
            r.server.table("appusage").add(profile.get("TokenID"));
            addEvent(r.server, profile, "Uygulama açıldı");
            return "true";
        });
        server.get("/ProfileSummary", CoreRoutes::profileSummary);
        server.get("/profile", r -> {
            if (r.profile() == null) return new SchoolServer.Reply(401, "text/plain", new byte[0]);
            JsonObject person = r.q("ogrenciid") == null ? r.profile() : SchoolServer.find(r.server.table("students"), "OgrenciID", r.q("ogrenciid"));
            if (person == null || !person.has("Photo")) return new SchoolServer.Reply(404, "text/plain", new byte[0]);
            return new SchoolServer.Reply(200, "image/png", Files.readAllBytes(new File(r.server.dataDir, person.get("Photo").getAsString()).toPath()));
        });
        server.get("/teacherclass", CoreRoutes::teacherClasses);
        server.get("/studentlist", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : studentsOf(r.server, r.profile(), r.q("sinifid"))) {
                JsonObject student = e.getAsJsonObject();
                JsonObject answer = new JsonObject();
                for (String key : new String[]{"OgrenciID", "OgrenciNo", "OgrenciAdiSoyadi"}) answer.add(key, student.get(key));
                result.add(answer);
            }
            return result;
        });
        server.get("/s3/", r -> {
            // what the app uploaded, else the files that the data names (<data folder>/s3/<bucket>/<key>)
            for (File root : new File[]{r.server.s3Root, new File(r.server.dataDir, "s3")}) {
                File file = new File(root, r.path.substring("/s3/".length()));
                if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) return Files.readAllBytes(file.toPath());
            }
            return new SchoolServer.Reply(404, "text/plain", new byte[0]);
        });
    }

    /** The classes the profile's teacher teaches, in school order: [{SinifID, SubeNo, StudentCount}]. */
    static Object teacherClasses(SchoolServer.Request r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : classesOf(r.server, r.profile())) {
            JsonObject c = e.getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.add("SinifID", c.get("SinifID"));
            answer.add("SubeNo", c.get("SubeNo"));
            answer.addProperty("StudentCount", String.valueOf(studentsOf(r.server, r.profile(), c.get("SinifID").getAsString()).size()));
            result.add(answer);
        }
        return result;
    }

    /** The school's classes that the teacher of this profile teaches (none for other profiles). */
    static JsonArray classesOf(SchoolServer server, JsonObject profile) {
        JsonArray result = new JsonArray();
        if (profile == null) return result;
        for (JsonElement e : server.table("classes")) {
            String classId = e.getAsJsonObject().get("SinifID").getAsString();
            for (JsonElement t : server.table("teaching")) {
                JsonObject teaching = t.getAsJsonObject();
                if (teaching.get("TeacherID").getAsString().equals(profile.get("UserIdentifier").getAsString())
                        && teaching.get("SinifID").getAsString().equals(classId)) {
                    result.add(e);
                    break;
                }
            }
        }
        return result;
    }

    /** The students of a class; "1881" means every class the profile's teacher teaches. */
    static JsonArray studentsOf(SchoolServer server, JsonObject profile, String classId) {
        JsonArray classes = new JsonArray();
        if ("1881".equals(classId)) {
            for (JsonElement c : classesOf(server, profile)) classes.add(c.getAsJsonObject().get("SinifID"));
        } else if (classId != null) {
            classes.add(classId);
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : server.table("students")) {
            if (classes.contains(e.getAsJsonObject().get("SinifID"))) result.add(e);
        }
        return result;
    }

    /** The profile's recent events (log-ins, app starts), newest first: [{Name, TimeStamp (epoch ms text), Status}]. */
    static Object profileSummary(SchoolServer.Request r) {
        JsonObject profile = r.profile();
        if (profile == null) return new SchoolServer.Reply(401, "text/plain", new byte[0]);
        JsonArray result = new JsonArray();
        JsonArray events = r.server.data.getAsJsonObject("shell").getAsJsonArray("events");
        for (int i = events.size() - 1; i >= 0 && result.size() < 10; i--) {
            JsonObject event = events.get(i).getAsJsonObject();
            if (!event.get("TokenID").equals(profile.get("TokenID"))) continue;
            JsonObject answer = new JsonObject();
            answer.add("Name", profile.get("UserFullName"));
            answer.addProperty("TimeStamp", event.get("TimeStamp").getAsString());
            answer.add("Status", event.get("Status"));
            result.add(answer);
        }
        return result;
    }

    static void addEvent(SchoolServer server, JsonObject profile, String status) {
        JsonObject event = new JsonObject();
        event.add("TokenID", profile.get("TokenID"));
        event.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis()));
        event.addProperty("Status", status);
        server.data.getAsJsonObject("shell").getAsJsonArray("events").add(event);
    }

    /**
     * Log-in: username + password (+ domain) gives the account's profiles; refused credentials
     * answer "null". Change user: tokenid of one of the account's profiles + username gives them too.
     */
    static Object account(SchoolServer.Request r) {
        SchoolServer server = r.server;
        JsonObject account = SchoolServer.find(server.table("accounts"), "username", r.q("username") == null ? "" : r.q("username"));
        if (account == null) return null;
        if (r.q("password") != null) {
            if (!account.get("password").getAsString().equals(r.q("password"))) return null;
            for (JsonElement token : account.getAsJsonArray("profiles")) addEvent(server, server.profileByToken(token.getAsString()), "Oturum açıldı");
        } else {
            JsonObject caller = r.profile();
            if (caller == null || !account.getAsJsonArray("profiles").contains(caller.get("TokenID"))) return null;
        }
        JsonArray result = new JsonArray();
        for (JsonElement token : account.getAsJsonArray("profiles")) {
            JsonObject profile = server.profileByToken(token.getAsString());
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"TokenID", "SchoolName", "UserFullName", "UserIdentifier", "Domain", "Class",
                    "ClassIdentifier", "ParentIdentifier", "UserMetaData", "UserType"}) {
                answer.add(key, profile.get(key));
            }
            result.add(answer);
        }
        return result;
    }
}
