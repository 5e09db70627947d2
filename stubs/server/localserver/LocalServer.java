// Stand-in for the two servers the app talks to, which can't be had here: the app's own sync
// scripts (POST /sync/sync.php, POST /sync/users.php) and the Facebook Graph API paths the app
// calls (GET /me and GET /{page}/posts with since, until, limit and paging). Rows come from the
// JSON files in its data folder; "{today}" in them stands for the current date. The app reaches
// it through settings only: http.proxyHost/http.proxyPort for the sync addresses, and
// facebook.graph.url for the Graph stand-in.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer {
    private final HttpServer server;
    private final File dataDir;
    /** The users posted to /sync/users.php, as their data[column] fields. */
    public final CopyOnWriteArrayList<Map<String, String>> postedUsers = new CopyOnWriteArrayList<>();

    public LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException | ParseException e) {
                    send(exchange, 500, "{\"error\":{\"code\":1,\"message\":\"" + e + "\"}}");
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's sync addresses and the Graph stand-in at this server. */
    public void useForThisProcess() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(getPort()));
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + getPort());
    }

    private void route(HttpExchange exchange) throws IOException, ParseException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parseForm(uri.getRawQuery());
        if (path.equals("/sync/sync.php") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = parseForm(readBody(exchange));
            send(exchange, 200, changedRows(form.get("table"), Long.parseLong(form.get("time"))).toString());
        } else if (path.equals("/sync/users.php") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> user = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : parseForm(readBody(exchange)).entrySet()) {
                if (field.getKey().startsWith("data[") && field.getKey().endsWith("]")) {
                    user.put(field.getKey().substring(5, field.getKey().length() - 1), field.getValue());
                }
            }
            if (user.get("id") == null) {
                send(exchange, 400, "{\"success\":0}");
                return;
            }
            postedUsers.add(user);
            send(exchange, 200, "{\"success\":1}");
        } else if (path.startsWith("/picture/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "picture.png").toPath()));
        } else if (query.get("access_token") == null) {
            send(exchange, 400, "{\"error\":{\"code\":104,\"message\":\"An access token is required\"}}");
        } else if (path.equals("/me")) {
            send(exchange, 200, fields(read("me.json").getAsJsonObject(), query.get("fields")).toString());
        } else if (path.matches("/[^/]+/posts")) {
            send(exchange, 200, posts(path, query).toString());
        } else {
            send(exchange, 404, "{\"error\":{\"code\":803,\"message\":\"Unknown path " + path + "\"}}");
        }
    }

    /** The rows of a table whose updated_dt is later than the time (in milliseconds). */
    private JsonArray changedRows(String table, long since) throws IOException, ParseException {
        JsonArray changed = new JsonArray();
        if (!"kotowaza".equals(table) && !"questions".equals(table)) {
            return changed;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement row : read(table + ".json").getAsJsonArray()) {
            if (format.parse(row.getAsJsonObject().get("updated_dt").getAsString()).getTime() > since) {
                changed.add(row);
            }
        }
        return changed;
    }

    /** A page of posts, newest first: since and until are in seconds, as the Graph API takes them. */
    private JsonObject posts(String path, Map<String, String> query) throws IOException, ParseException {
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
        // Only whole numbers of seconds are read for since and until; the Graph API also takes
        // date strings there, which here fail to parse and get a 500 answer.
        long since = query.containsKey("since") ? Long.parseLong(query.get("since")) : Long.MIN_VALUE;
        long until = query.containsKey("until") ? Long.parseLong(query.get("until")) : Long.MAX_VALUE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        JsonArray page = new JsonArray();
        long newest = Long.MIN_VALUE;
        long oldest = Long.MAX_VALUE;
        boolean more = false;
        // Posts keep their order in posts.json and are not sorted, so pages come newest first, as
        // the Graph API gives them, only when the file lists them that way.
        for (JsonElement post : read("posts.json").getAsJsonArray()) {
            long time = format.parse(post.getAsJsonObject().get("created_time").getAsString()).getTime() / 1000;
            if (time <= since || time > until) {
                continue;
            }
            if (page.size() == limit) {
                more = true;
                break;
            }
            page.add(fields(post.getAsJsonObject(), query.get("fields")));
            newest = Math.max(newest, time);
            oldest = Math.min(oldest, time);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", page);
        if (page.size() > 0) {
            String base = "http://127.0.0.1:" + getPort() + path + "?access_token=" + query.get("access_token")
                    + "&limit=" + limit + (query.containsKey("fields") ? "&fields=" + query.get("fields") : "");
            JsonObject paging = new JsonObject();
            paging.addProperty("previous", base + "&since=" + newest);
            if (more) {
                paging.addProperty("next", base + "&until=" + (oldest - 1));
            }
            answer.add("paging", paging);
        }
        return answer;
    }

    /**
     * Without a fields list the stored object is returned whole, and with one only the listed
     * fields that exist; the Graph API answers the first with its default fields and also includes
     * id in the second.
     */
    private static JsonObject fields(JsonObject object, String fields) {
        if (fields == null) {
            return object;
        }
        JsonObject picked = new JsonObject();
        for (String field : fields.split(",")) {
            if (object.has(field)) {
                picked.add(field, object.get(field));
            }
        }
        return picked;
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return JsonParser.parseString(text.replace("{today}", today));
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
