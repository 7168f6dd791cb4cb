// Stand-in for the IPTV portal (player_api.php), which can't be had here: checks a user's
// credentials, answers user_info / server_info, and lists live and on-demand categories and
// streams from stubs/data/portal.json; serves the stream icons from stubs/data/icons.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalStub {
    private static final Pattern LIST_ACTION = Pattern.compile("get_(live|vod)_(categories|streams)");

    public final String guestUsername, guestPassword;
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<Map<String, String>> calls = new ArrayList<>();

    public PortalStub(File dir) throws IOException {
        data = JsonParser.parseString(Stubs.read(new File(dir, "portal.json"))).getAsJsonObject();
        JsonObject guest = data.getAsJsonObject("guest");
        guestUsername = guest.get("username").getAsString();
        guestPassword = guest.get("password").getAsString();
        addAccount(guestUsername, guestPassword);
        server = Stubs.listen();
        server.createContext("/player_api.php", this::api);
        server.createContext("/icons/", ex -> Stubs.file(ex,
                new File(new File(dir, "icons"), new File(ex.getRequestURI().getPath()).getName()), "image/png"));
        server.start();
    }

    /** Base URL in the shape of ApplicationConstants.baseurl (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String username, String password) {
        JsonObject info = new JsonObject();
        info.addProperty("username", username);
        info.addProperty("password", password);
        info.addProperty("status", "Active");
        info.add("exp_date", JsonNull.INSTANCE);
        info.addProperty("is_trial", "0");
        info.addProperty("active_cons", "0");
        info.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        info.addProperty("max_connections", "1");
        users.put(username, info);
    }

    /** Query parameters of each player_api.php request, in order. */
    public synchronized List<Map<String, String>> calls() {
        return new ArrayList<>(calls);
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> q = Stubs.query(ex);
        calls.add(q);
        Stubs.send(ex, answer(q));
    }

    private String answer(Map<String, String> q) {
        JsonObject user = users.get(q.get("username"));
        if (user == null || !user.get("password").getAsString().equals(q.get("password"))) return "[]";
        if (q.get("action") == null) {
            JsonObject login = new JsonObject();
            login.add("user_info", user);
            login.add("server_info", serverInfo());
            return login.toString();
        }
        Matcher m = LIST_ACTION.matcher(q.get("action"));
        if (!m.matches()) return "[]";
        JsonObject kind = data.getAsJsonObject(m.group(1));
        JsonArray list = kind.getAsJsonArray(m.group(2)).deepCopy();
        if (m.group(2).equals("streams")) {
            for (JsonElement e : list) {
                JsonObject stream = e.getAsJsonObject();
                stream.add("stream_type", kind.get("stream_type"));
                String icon = stream.has("stream_icon") ? stream.get("stream_icon").getAsString() : "";
                stream.addProperty("stream_icon", icon.isEmpty() ? "" : url() + "/icons/" + icon);
            }
        }
        return list.toString();
    }

    private JsonObject serverInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject info = new JsonObject();
        info.addProperty("url", "127.0.0.1");
        info.addProperty("port", String.valueOf(server.getAddress().getPort()));
        info.addProperty("time_now", format.format(new Date()));
        info.addProperty("timezone", TimeZone.getDefault().getID());
        info.addProperty("rtmp_port", "0");
        return info;
    }
}
