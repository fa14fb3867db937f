// Stand-in for the forum server that the forum module talks to: a small HTTP server that answers
// each call of ForumSessionStore from its own data file (forum.data beside it), every answer
// computed from that data. Run it by itself with: java stubs/forum/ForumServer.java [port] [data file]
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class ForumServer {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public final Map<String, String> config = new LinkedHashMap<>();
    private final List<String[]> members = new ArrayList<>();
    private final List<String[]> follows = new ArrayList<>();
    private final List<String[]> topics = new ArrayList<>();
    private final List<String[]> posts = new ArrayList<>();
    private final List<String[]> messages = new ArrayList<>();
    private final List<String[]> conversations = new ArrayList<>();
    /** session cookie value to member name */
    private final Map<String, String> sessions = new HashMap<>();
    private final byte[] avatar;
    private final HttpServer server;

    public ForumServer(int port, Path data) throws IOException, ParseException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "config": config.put(f[1], f[2]); break;
                case "member": members.add(new String[]{f[1], f[2], f[3], String.valueOf(time(f[4])), String.valueOf(time(f[5])), f[6]}); break;
                case "follow": follows.add(new String[]{f[1], f[2]}); break;
                case "topic": topics.add(new String[]{f[1], f[2], f[3]}); break;
                case "post": posts.add(new String[]{f[1], f[2], f[3]}); break;
                case "message": messages.add(new String[]{f[1], f[2], f[3]}); break;
                case "conversation": conversations.add(new String[]{f[1], f[2]}); break;
                default: throw new IOException("unknown record: " + line);
            }
        }
        avatar = Files.readAllBytes(data.resolveSibling("avatar.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ForumServer forum = new ForumServer(args.length > 0 ? Integer.parseInt(args[0]) : 8321,
                Paths.get(args.length > 1 ? args[1] : "stubs/forum/forum.data"));
        System.out.println("forum stand-in at " + forum.address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static long time(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text).getTime();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException ex) {
            answer = refuse("The forum failed: " + ex);
        }
        byte[] body = answer == null ? avatar : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "image/png" : "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer to one call, or null for the avatar image. */
    private String answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("avatar/")) return null;
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        q.putAll(form(read(exchange.getRequestBody())));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? "" : cookie.replace("session=", "");
        String me = sessions.get(session);
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if ("1".equals(config.get("restricted")) && me == null && !path.matches("config|login|signup|logout"))
            return refuse("This forum is for members only: sign in first");
        switch (path) {
            case "config": {
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, String> e : config.entrySet())
                    data.append(data.length() == 0 ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                return ok("{" + data + "}");
            }
            case "login": {
                String[] member = member(q.get("user"), null);
                if (member == null || !member[1].equals(q.get("password"))) return refuse("Wrong user name or password");
                String newSession = UUID.randomUUID().toString();
                sessions.put(newSession, member[0]);
                member[4] = String.valueOf(System.currentTimeMillis());
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + newSession + "; Path=/");
                return ok("{\"token\":" + quote(UUID.randomUUID().toString()) + "}");
            }
            case "logout":
                return sessions.remove(session) != null ? ok("null") : refuse("Not signed in");
            case "signup": {
                String name = q.getOrDefault("user", ""), password = q.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) return refuse("Enter a user name and a password");
                if (!"1".equals(config.get("signUpEnabled"))) return refuse("Sign up is closed");
                if (member(name, null) != null) return refuse("The name " + name + " is taken");
                String now = String.valueOf(System.currentTimeMillis());
                members.add(new String[]{name, password, name, now, now, ""});
                return ok("null");
            }
            case "me": {
                if (me == null) return refuse("Not signed in");
                String[] member = member(me, null);
                return ok("{\"userName\":" + quote(me) + ",\"userId\":" + quote(id(member)) + ",\"avatarUrl\":" + quote(host + "avatar/" + me) + "}");
            }
            case "profile": {
                String[] m = member(q.get("user"), q.get("id"));
                if (m == null) return refuse("No member named " + q.getOrDefault("user", q.get("id")));
                int following = 0, followers = 0, started = 0;
                for (String[] f : follows) {
                    if (f[0].equals(m[0])) following++;
                    if (f[1].equals(m[0])) followers++;
                }
                for (String[] t : topics) if (t[1].equals(m[0])) started++;
                String statistics = "{\"label\":\"Topics started\",\"value\":" + quote(String.valueOf(started)) + "}"
                        + (m[5].isEmpty() ? "" : ",{\"label\":\"Title\",\"value\":" + quote(m[5]) + "}");
                return ok("{\"online\":" + sessions.containsValue(m[0]) + ",\"lastActivity\":" + m[4] + ",\"registered\":" + m[3]
                        + ",\"posts\":" + count(posts, 1, m[0]) + ",\"following\":" + following + ",\"followers\":" + followers
                        + ",\"label\":" + quote(m[2]) + ",\"avatarUrl\":" + quote(host + "avatar/" + m[0])
                        + ",\"statistics\":[" + statistics + "]}");
            }
            case "statistics": {
                long newest = 0;
                for (String[] m : members) newest = Math.max(newest, Long.parseLong(m[4]));
                int active = 0;
                for (String[] m : members) if (Long.parseLong(m[4]) > newest - 30 * DAY) active++;
                return ok("{\"threads\":" + topics.size() + ",\"posts\":" + posts.size() + ",\"members\":" + members.size()
                        + ",\"active\":" + active + ",\"online\":" + sessions.values().stream().distinct().count()
                        + ",\"guests\":" + config.getOrDefault("guestsOnline", "0") + "}");
            }
            case "topics": {
                String[] m = member(q.get("user"), q.get("id"));
                if (m == null) return refuse("No member named " + q.get("user"));
                List<String> titles = new ArrayList<>();
                for (String[] t : topics) {
                    boolean replied = false, first = true;
                    for (String[] p : posts) {
                        if (!p[0].equals(t[0])) continue;
                        replied |= !first && p[1].equals(m[0]);
                        first = false;
                    }
                    if ("StartedBy".equals(q.get("mode")) ? t[1].equals(m[0]) : replied) titles.add(t[2]);
                }
                return list(titles);
            }
            case "search": {
                if (!"1".equals(config.get("searchEnabled")) && me == null) return refuse("Sign in to search");
                String words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                List<String> titles = new ArrayList<>();
                for (String[] t : topics) {
                    boolean match = t[2].toLowerCase(Locale.ROOT).contains(words);
                    for (String[] p : posts) match |= p[0].equals(t[0]) && p[2].toLowerCase(Locale.ROOT).contains(words);
                    if (match) titles.add(t[2]);
                }
                return list(titles);
            }
            case "members": {
                if (!"1".equals(config.get("memberListEnabled")) && me == null) return refuse("Sign in to see the members");
                List<String> names = new ArrayList<>();
                for (String[] m : members) names.add(m[0]);
                return list(names);
            }
            case "messages": {
                if (me == null) return refuse("Sign in to read your messages");
                List<String> lines = new ArrayList<>();
                for (String[] m : messages) if (m[1].equals(me)) lines.add(m[0] + ": " + m[2]);
                return list(lines);
            }
            case "conversations": {
                if (me == null) return refuse("Sign in to read your conversations");
                List<String> titles = new ArrayList<>();
                for (String[] c : conversations) if (("," + c[0] + ",").contains("," + me + ",")) titles.add(c[1]);
                return list(titles);
            }
            default:
                return refuse("Unknown call: " + path);
        }
    }

    /** The member with that name, or else with that id (its place in the data, from 1). */
    private String[] member(String name, String id) {
        for (String[] m : members) if (m[0].equals(name) || (name == null && id(m).equals(id))) return m;
        return null;
    }

    private String id(String[] member) {
        return String.valueOf(members.indexOf(member) + 1);
    }

    private static int count(List<String[]> rows, int field, String value) {
        int n = 0;
        for (String[] row : rows) if (row[field].equals(value)) n++;
        return n;
    }

    private static String ok(String data) {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    private static String refuse(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String list(List<String> items) {
        StringBuilder data = new StringBuilder("[");
        for (String item : items) data.append(data.length() == 1 ? "" : ",").append(quote(item));
        return ok(data + "]");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }
}
