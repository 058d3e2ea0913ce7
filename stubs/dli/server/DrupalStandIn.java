// Stand-in for the school's Drupal server (the app's DrupalApi endpoint), which no registry serves.
// Loopback only. It speaks the protocol as DrupalApi, DrupalApiResult and Cipher implement it and does
// the work on state held in memory, seeded from stubs/dli/server/seed.json.
// Commands: each *Commands class registers its own with on(...); add a class to COMMANDS below.
package dli.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dli.core.app.api.Cipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrupalStandIn {

    /** The command sets this stand-in serves; a new set is added here. */
    private static final Commands[] COMMANDS = { new UserCommands(), new CardCommands(), new GroupCommands(), new QuestionnaireCommands(),
            new UploadCommands(), new TapeCommands(), new BookCommands(),
            new BonusCommands(), new ShopCommands(),
            new AttendCommands(), new SchoolAdminCommands(),
            new HomeworkCommands() };

    public static final String SEED = "stubs/dli/server/seed.json";

    /** Registers commands: a name maps to one handler. */
    public interface Commands {
        void register(DrupalStandIn server);
    }

    public interface Handler {
        /** Returns the "result" value (JSONObject, JSONArray, String, Number, Boolean or null); throws Fail for success:false. */
        Object handle(Call call) throws Exception;
    }

    /** A logical failure: the reply is success:false with this error. */
    public static class Fail extends Exception {
        public Fail(String error) {
            super(error);
        }
    }

    /** One request as the server read it. */
    public static class Call {
        public final DrupalStandIn server;
        public final String command;
        public final JSONObject param;
        public final String lang;
        public final int pageSize;
        public final int pageNo;
        /** The logged-in user of the access token sent, or null. */
        public JSONObject user;
        /** The access token the call came with, or null. */
        public String token;
        String newToken;
        JSONObject pager;

        Call(DrupalStandIn server, String command, JSONObject param, String lang, int pageSize, int pageNo) {
            this.server = server;
            this.command = command;
            this.param = param;
            this.lang = lang;
            this.pageSize = pageSize;
            this.pageNo = pageNo;
        }

        /** Hands out an access token for this user; later calls carry it. */
        public void login(JSONObject user) {
            newToken = UUID.randomUUID().toString();
            server.sessions.put(newToken, user);
        }

        /** The page the client asked for (all of it without paging), and the pager that tells it. */
        public JSONArray page(JSONArray all) throws JSONException {
            if (pageSize <= 0) {
                return all;
            }
            int count = all.length();
            int pageMax = (count + pageSize - 1) / pageSize;
            JSONArray page = new JSONArray();
            for (int i = pageNo * pageSize; i < Math.min(count, (pageNo + 1) * pageSize); i++) {
                page.put(all.get(i));
            }
            pager = new JSONObject().put("pageSize", pageSize).put("pageNo", pageNo).put("pageMax", pageMax)
                    .put("count", count).put("pageMore", pageNo + 1 < pageMax);
            return page;
        }
    }

    /** Answers a GET: the bytes for the rest of the path, or null for 404. */
    public interface Getter {
        byte[] get(String rest) throws Exception;
    }

    private static class Entry {
        int encrypt;
        boolean needUser;
        Handler handler;
    }

    private final Map<String, Entry> commands = new HashMap<String, Entry>();
    private final Map<String, Getter> gets = new HashMap<String, Getter>();
    final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final JSONObject state;
    private final HttpServer http;

    /** Starts serving on loopback; port 0 takes a free one. */
    public DrupalStandIn(int port) throws IOException, JSONException {
        this(port, new File(SEED));
    }

    public DrupalStandIn(int port, File seed) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Commands c : COMMANDS) {
            c.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** The base URL the app uses as its host, ending in "/". */
    public String getHost() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a command. encrypt: the least the client must send (0 plain param, 1 a valid token,
     * 2 a valid pack); needUser: the call must carry the access token of a logged-in user.
     */
    public void on(String name, int encrypt, boolean needUser, Handler handler) {
        Entry e = new Entry();
        e.encrypt = encrypt;
        e.needUser = needUser;
        e.handler = handler;
        commands.put(name, e);
    }

    /** Serves GETs of the host URL plus prefix plus the rest (any other GET answers 200 "OK"). */
    public void onGet(String prefix, Getter getter) {
        gets.put(prefix, getter);
    }

    /** A list in the state (created empty when the seed has none). */
    public JSONArray table(String name) throws JSONException {
        if (!state.has(name)) {
            state.put(name, new JSONArray());
        }
        return state.getJSONArray(name);
    }

    /** The first row of the table whose key equals value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.has(key) && row.get(key).toString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest value of the key in the table. */
    public int nextId(String table, String key) throws JSONException {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt(key));
        }
        return max + 1;
    }

    public JSONObject client() throws JSONException {
        return state.getJSONObject("client");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                for (Map.Entry<String, Getter> g : gets.entrySet()) {
                    if (path.startsWith("/" + g.getKey())) {
                        byte[] bytes;
                        synchronized (this) {
                            bytes = g.getValue().get(path.substring(g.getKey().length() + 1));
                        }
                        send(ex, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                        return;
                    }
                }
                reply(ex, 200, "OK");
                return;
            }
            Map<String, String> form = readForm(ex.getRequestBody());
            synchronized (this) {
                Entry e = path.startsWith("/api/") ? commands.get(path.substring(5)) : null;
                if (e == null) {
                    reply(ex, 404, "Not found");
                    return;
                }
                JSONObject client = client();
                if (!client.getString("name").equals(form.get("client"))) {
                    reply(ex, 403, "Unknown client");
                    return;
                }
                String key = client.getString("key");
                String pass = client.getString("pass");
                JSONObject param = form.containsKey("param") ? new JSONObject(form.get("param")) : null;
                int encrypt = 0;
                if (form.containsKey("token")) {
                    JSONObject token = decrypt(form.get("token"), key);
                    if (token == null || !pass.equals(token.optString("pass"))) {
                        reply(ex, 403, "Bad token");
                        return;
                    }
                    encrypt = 1;
                }
                if (form.containsKey("pack")) {
                    JSONObject pack = decrypt(form.get("pack"), key);
                    if (pack == null || !pass.equals(pack.optString("pass"))) {
                        reply(ex, 403, "Bad pack");
                        return;
                    }
                    param = pack.optJSONObject("param");
                    encrypt = 2;
                }
                if (encrypt < e.encrypt) {
                    reply(ex, 403, "Not encrypted");
                    return;
                }
                Call call = new Call(this, path.substring(5), param != null ? param : new JSONObject(), form.get("lang"),
                        parseInt(form.get("pageSize")), parseInt(form.get("pageNo")));
                call.token = form.get("access_token");
                call.user = call.token != null ? sessions.get(call.token) : null;
                if (e.needUser && call.user == null) {
                    reply(ex, 403, "Access denied");
                    return;
                }
                JSONObject out = new JSONObject();
                try {
                    Object result = e.handler.handle(call);
                    out.put("success", true);
                    out.put("result", result == null ? JSONObject.NULL : result);
                    if (call.pager != null) {
                        out.put("pager", call.pager);
                    }
                    if (call.newToken != null) {
                        out.put("access_token", call.newToken);
                    }
                } catch (Fail f) {
                    out.put("success", false);
                    out.put("error", f.getMessage());
                }
                reply(ex, 200, out.toString());
            }
        } catch (Exception err) {
            reply(ex, 500, String.valueOf(err));
        }
    }

    private static JSONObject decrypt(String code, String key) {
        try {
            return Cipher.decrypt(code, key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
