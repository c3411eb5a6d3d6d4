/* Replacement school server: log-in, profiles, app usage and the files the S3 replacement stored. */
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
            return "true";
        });
        server.get("/s3/", r -> {
            File file = new File(r.server.s3Root, r.path.substring("/s3/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(r.server.s3Root.getCanonicalPath())) {
                return new SchoolServer.Reply(404, "text/plain", new byte[0]);
            }
            return Files.readAllBytes(file.toPath());
        });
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
