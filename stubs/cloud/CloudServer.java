// Stand-in for the LeanCloud cloud behind TapTap: users, objects, files and leaderboards kept in
// memory and served over HTTP on 127.0.0.1 (JDK's com.sun.net.httpserver), for the requests that
// storage-core sends. The session token comes in the header X-LC-Session.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    private static final Pattern CLASSES = Pattern.compile("/1\\.1/classes/([^/]+)(?:/([^/]+))?");
    private static final Pattern RANKS = Pattern.compile("/1\\.1/leaderboard/leaderboards/user/([^/]+)/ranks(?:/([^/]+))?");
    private static final Pattern FILES = Pattern.compile("/files/([^/]+)");

    private final HttpServer m_Server;
    // class name -> object id -> object, in creation order
    private final Map<String, Map<String, JSONObject>> m_Classes = new HashMap<>();
    private final Map<String, byte[]> m_Files = new HashMap<>();
    // statistic name -> user id -> best value
    private final Map<String, Map<String, Double>> m_Statistics = new HashMap<>();

    public CloudServer() throws IOException {
        m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_Server.createContext("/", this::handle);
        m_Server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + m_Server.getAddress().getPort();
    }

    public void stop() {
        m_Server.stop(0);
    }

    /**
     * A stored object, or null.
     */
    public synchronized JSONObject get(String className, String objectId) {
        return objects(className).get(objectId);
    }

    public synchronized int count(String className) {
        return objects(className).size();
    }

    private Map<String, JSONObject> objects(String className) {
        return m_Classes.computeIfAbsent(className, name -> new LinkedHashMap<>());
    }

    /**
     * No app id or key header is checked here; LeanCloud rejects requests without a valid X-LC-Id
     * and key.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        int status = 200;
        Object answer;
        try {
            Matcher m;
            if ((m = FILES.matcher(path)).matches()) {
                if (method.equals("PUT")) {
                    m_Files.put(m.group(1), body);
                    answer = new JSONObject();
                } else {
                    answer = m_Files.get(m.group(1));
                }
            } else if (method.equals("POST") && path.equals("/1.1/users")) {
                answer = loginWithAuthData(new JSONObject(text));
            } else if (method.equals("POST") && path.equals("/1.1/fileTokens")) {
                answer = fileToken(new JSONObject(text));
            } else if (method.equals("POST") && path.equals("/1.1/fileCallback")) {
                answer = new JSONObject();
            } else if (method.equals("POST") && path.equals("/1.1/leaderboard/users/self/statistics")) {
                answer = updateStatistics(sessionUser(exchange), new JSONArray(text));
            } else if (method.equals("GET") && (m = RANKS.matcher(path)).matches()) {
                answer = ranks(m.group(1), m.group(2), query);
            } else if ((m = CLASSES.matcher(path)).matches()) {
                answer = classes(method, m.group(1), m.group(2), query, text);
            } else {
                throw new IllegalArgumentException("no such endpoint: " + method + " " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":1,\"error\":" + JSONObject.quote(e.toString()) + "}";
        }
        if (answer == null) {
            status = 404;
            answer = "{\"code\":101,\"error\":\"not found\"}";
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        if (!(answer instanceof byte[]))
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject create(String className, JSONObject object) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        object.put("objectId", id).put("createdAt", DATE.format(Instant.now()));
        objects(className).put(id, object);
        return object;
    }

    /**
     * The same user for the same TapTap openid.
     */
    private JSONObject loginWithAuthData(JSONObject body) throws JSONException {
        JSONObject authData = body.getJSONObject("authData");
        String openid = authData.getJSONObject("taptap").getString("openid");
        for (JSONObject user : objects("_User").values()) {
            if (openid.equals(user.getJSONObject("authData").getJSONObject("taptap").optString("openid")))
                return user;
        }
        return create("_User", new JSONObject().put("authData", authData)
                .put("sessionToken", UUID.randomUUID().toString()));
    }

    private JSONObject sessionUser(HttpExchange exchange) throws JSONException {
        String token = exchange.getRequestHeaders().getFirst("X-LC-Session");
        for (JSONObject user : objects("_User").values()) {
            if (user.getString("sessionToken").equals(token))
                return user;
        }
        throw new IllegalArgumentException("no user for this session");
    }

    private JSONObject fileToken(JSONObject body) throws JSONException {
        JSONObject file = create("_File", new JSONObject().put("name", body.optString("name")));
        String id = file.getString("objectId");
        file.put("url", getUrl() + "/files/" + id);
        return new JSONObject().put("objectId", id).put("token", id).put("upload_url", file.get("url"))
                .put("provider", "s3").put("url", file.get("url")).put("bucket", "files").put("key", id);
    }

    private Object classes(String method, String className, String id, Map<String, String> query, String text) throws JSONException {
        switch (method) {
            case "POST": {
                JSONObject object = create(className, new JSONObject(text));
                return new JSONObject().put("objectId", object.get("objectId")).put("createdAt", object.get("createdAt"));
            }
            case "PUT": {
                JSONObject object = get(className, id), fields = new JSONObject(text);
                if (object == null)
                    return null;
                for (String key : fields.keySet())
                    object.put(key, fields.get(key));
                object.put("updatedAt", DATE.format(Instant.now()));
                return new JSONObject().put("objectId", id).put("updatedAt", object.get("updatedAt"));
            }
            case "DELETE":
                return objects(className).remove(id) == null ? null : new JSONObject();
            default: {
                // Only field equality is matched, and limit, skip, order and count are ignored;
                // LeanCloud also takes operators such as $in or $gt in where and applies those
                // parameters.
                JSONObject where = new JSONObject(query.getOrDefault("where", "{}"));
                JSONArray results = new JSONArray();
                for (JSONObject object : objects(className).values()) {
                    if (matches(object, where))
                        results.put(withFiles(object));
                }
                return new JSONObject().put("results", results);
            }
        }
    }

    /**
     * Equality on each field of the where clause; pointers are equal by their objectId.
     */
    private static boolean matches(JSONObject object, JSONObject where) throws JSONException {
        for (String key : where.keySet()) {
            Object want = where.get(key), have = object.opt(key);
            if (want instanceof JSONObject) {
                want = ((JSONObject) want).opt("objectId");
                have = have instanceof JSONObject ? ((JSONObject) have).opt("objectId") : null;
            }
            if (!want.equals(have))
                return false;
        }
        return true;
    }

    /**
     * A copy in which each _File pointer is given back as a file with its url.
     */
    private JSONObject withFiles(JSONObject object) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        for (String key : object.keySet()) {
            JSONObject pointer = object.optJSONObject(key);
            if (pointer != null && "_File".equals(pointer.optString("className"))) {
                JSONObject file = get("_File", pointer.getString("objectId"));
                copy.put(key, new JSONObject().put("__type", "File").put("objectId", pointer.get("objectId"))
                        .put("url", file == null ? "" : file.get("url")));
            }
        }
        return copy;
    }

    /**
     * Keeps the better, higher value of each statistic.
     */
    private JSONObject updateStatistics(JSONObject user, JSONArray statistics) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < statistics.length(); ++i) {
            JSONObject statistic = statistics.getJSONObject(i);
            String name = statistic.getString("statisticName");
            Map<String, Double> values = m_Statistics.computeIfAbsent(name, key -> new LinkedHashMap<>());
            // Every statistic keeps the higher value and is ranked highest first, whatever the
            // leaderboard's update strategy and order; LeanCloud leaderboards can also keep the
            // last value or the sum, or rank lowest first.
            double value = Math.max(statistic.getDouble("statisticValue"),
                    values.getOrDefault(user.getString("objectId"), Double.NEGATIVE_INFINITY));
            values.put(user.getString("objectId"), value);
            results.put(new JSONObject().put("statisticName", name).put("statisticValue", value).put("version", 0));
        }
        return new JSONObject().put("results", results);
    }

    /**
     * Ranks from 0, highest value first: a page from startPosition, or the entries around userId.
     */
    private JSONObject ranks(String name, String userId, Map<String, String> query) throws JSONException {
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(m_Statistics.getOrDefault(name, new HashMap<>()).entrySet());
        sorted.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        int limit = Integer.parseInt(query.getOrDefault("maxResultsCount", "20"));
        int start = Integer.parseInt(query.getOrDefault("startPosition", "0"));
        if (userId != null) {
            int index = 0;
            while (index < sorted.size() && !sorted.get(index).getKey().equals(userId))
                ++index;
            if (index == sorted.size())
                limit = 0;
            int end = Math.min(sorted.size(), Math.max(0, index - limit / 2) + limit);
            start = Math.max(0, end - limit);
        }
        JSONArray results = new JSONArray();
        String[] keys = query.getOrDefault("selectKeys", "").split(",");
        for (int rank = start; rank < Math.min(sorted.size(), start + limit); ++rank) {
            JSONObject stored = get("_User", sorted.get(rank).getKey());
            JSONObject user = new JSONObject().put("__type", "Pointer").put("className", "_User")
                    .put("objectId", stored.get("objectId"));
            for (String key : keys) {
                if (stored.has(key))
                    user.put(key, stored.get(key));
            }
            results.put(new JSONObject().put("statisticName", name).put("statisticValue", sorted.get(rank).getValue())
                    .put("rank", rank).put("user", user));
        }
        return new JSONObject().put("results", results);
    }
}
