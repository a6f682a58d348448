// Stand-in for the app's backend and for the schools' timetable sites, which can't be had here: a small HTTP
// server on loopback. GET checkuid.php resolves school codes from codes.json (and codes it issued for uploaded
// timetables); POST test.php stores an uploaded timetable under a new code; every other GET serves a file of
// the school folder.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StandInBackend {

    /** The school codes and pages shipped with the stand-in. */
    public static final File DEFAULT_ROOT = new File(System.getProperty("backend.root", "stubs/backend/school"));

    private final HttpServer server;
    private final File root;
    private final Map<String, JSONObject> uploads = new HashMap<>();

    public StandInBackend(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/checkuid.php")) {
                reply(exchange, 200, checkUid(query(exchange).get("uid")).toString());
            } else if (path.endsWith("/test.php") && "POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 200, new JSONObject().put("data", store(exchange)).toString());
            } else {
                File file = new File(root, path).getCanonicalFile();
                if (!file.toPath().startsWith(root.getCanonicalFile().toPath()) || !file.isFile()) {
                    reply(exchange, 404, "not found");
                } else {
                    reply(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private JSONObject checkUid(String uid) throws Exception {
        uid = uid == null ? "" : uid.toLowerCase();
        synchronized (uploads) {
            if (uploads.containsKey(uid))
                return uploads.get(uid);
        }
        JSONObject codes = new JSONObject(new String(Files.readAllBytes(new File(root, "codes.json").toPath()), StandardCharsets.UTF_8));
        JSONObject school = codes.optJSONObject(uid);
        if (school == null)
            return new JSONObject().put("type", "").put("vulcan", "nul").put("urllesson", "").put("urlreplace", "").put("status", "");
        JSONObject answer = new JSONObject(school.toString());
        for (String key : new String[]{"urllesson", "urlreplace"})
            if (answer.getString(key).startsWith("/"))
                answer.put(key, url() + answer.getString(key));
        return answer;
    }

    /** Takes the multipart part "file" (the timetable JSON) and keeps it under a new six-character code. */
    private String store(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String json = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\""))
                json = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
        }
        if (json == null)
            throw new IOException("no file part");
        JSONArray lessons = new JSONArray(new String(json.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        SecureRandom random = new SecureRandom();
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        synchronized (uploads) {
            String code;
            do {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 6; i++)
                    b.append(alphabet.charAt(random.nextInt(alphabet.length())));
                code = b.toString();
            } while (uploads.containsKey(code) || !checkUid(code).getString("vulcan").equals("nul"));
            uploads.put(code, new JSONObject().put("type", "manual_lesson").put("uid", code)
                    .put("data_add", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("lesson_json", lessons));
            return code;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
