/*
 * Replacement of the school server that the app reaches at Constants.API_URL.
 * The real server can't be had; this small working one answers the paths, query keys and
 * JSON shapes that the app's tasks build and parse. Its data comes from the JSON files in
 * stubs/data (one file a part, keyed by file name) and from what the app posts; answers
 * are computed from them. It also serves back the files the S3 replacement stored, and the
 * photos and attachments that the data names from the data folder.
 * Start: java schoolserver.SchoolServer [port] (see README).
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SchoolServer {

    public static final String PREFIX = "/api";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        /** Returns a JsonElement, a String (sent as is), byte[], a Reply, or null (sent as "null"). */
        Object handle(Request request) throws Exception;
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        public final SchoolServer server;

        Request(String method, String path, String rawQuery, String body, SchoolServer server) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.server = server;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key).toLowerCase(), decode(value));
                }
            }
        }

        /** Query value by key, case-insensitive; null when absent. */
        public String q(String key) {
            return query.get(key.toLowerCase());
        }

        /** The profile whose TokenID is the tokenid query value, or null. */
        public JsonObject profile() {
            return server.profileByToken(q("tokenid"));
        }

        public JsonElement json() {
            return JsonParser.parseString(body);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every data file of stubs/data, keyed by its name without ".json"; changed in memory by posts. */
    public final JsonObject data = new JsonObject();
    /** The data folder; it also holds the photos and attachment files that the data names. */
    public final File dataDir;
    public final File s3Root;

    public SchoolServer(int port, File dataDir) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dataDir.getAbsolutePath());
        this.dataDir = dataDir;
        for (File f : files) {
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                data.add(f.getName().replace(".json", ""), JsonParser.parseReader(r));
            }
        }
        s3Root = new File(System.getProperty("edumobil.s3.root", new File(System.getProperty("java.io.tmpdir"), "edumobil-s3").getPath()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        new CoreRoutes().register(this);
        new ParentRoutes().register(this);
        new TeacherRoutes().register(this);
        new MessageRoutes().register(this);
    }

    public static SchoolServer start(int port, File dataDir) throws IOException {
        SchoolServer server = new SchoolServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public void get(String path, Handler handler) {
        routes.put("GET " + path.toLowerCase(), handler);
    }

    public void post(String path, Handler handler) {
        routes.put("POST " + path.toLowerCase(), handler);
    }

    public void delete(String path, Handler handler) {
        routes.put("DELETE " + path.toLowerCase(), handler);
    }

    /** A top-level array of the school data file, e.g. table("students"). */
    public JsonArray table(String name) {
        return data.getAsJsonObject("school").getAsJsonArray(name);
    }

    /** The first object of the array whose key has the given value, or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    public JsonObject profileByToken(String token) {
        return token == null ? null : find(table("profiles"), "TokenID", token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.toLowerCase().startsWith(PREFIX)) path = path.substring(PREFIX.length());
            path = URLDecoder.decode(path, "UTF-8");
            String method = exchange.getRequestMethod().toUpperCase();
            Handler handler = routes.get(method + " " + path.toLowerCase());
            if (handler == null) handler = prefixRoute(method, path.toLowerCase());
            if (handler == null) {
                reply = new Reply(404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()), this);
                Object result;
                synchronized (this) {
                    result = handler.handle(request);
                }
                reply = toReply(result);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler prefixRoute(String method, String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            String prefix = key.substring(key.indexOf(' ') + 1);
            if (key.startsWith(method + " ") && prefix.endsWith("/") && path.startsWith(prefix) && prefix.length() > bestLength) {
                best = route.getValue();
                bestLength = prefix.length();
            }
        }
        return best;
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) return (Reply) result;
        if (result instanceof byte[]) return new Reply(200, "application/octet-stream", (byte[]) result);
        String text = result == null ? "null" : result instanceof String ? (String) result : GSON.toJson((JsonElement) result);
        return new Reply(200, result instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("edumobil.port", 8089);
        File dataDir = new File(args.length > 1 ? args[1] : System.getProperty("edumobil.data", "stubs/data"));
        SchoolServer server = start(port, dataDir);
        System.out.println("School server replacement at " + server.apiUrl() + " (data: " + dataDir.getAbsolutePath() + ")");
    }
}
