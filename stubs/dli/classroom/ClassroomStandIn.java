// Stand-in for the classroom (teacher's) server of the in-class flow (SocketApiActor, ActivityApiActor).
// That server commands the students' devices, so it is not rebuilt: this plain one, on loopback only,
// answers the devices' lines from the seed data of stubs/dli/classroom/seed.json (the activity, one class
// with its students, the accounts), and a test (or the console of main) tells it to send the server's own
// steps: startActivity, updateUserStatus, saveAnswerLog.
// Command channel: one JSON object a line, {"action", "param"}, both ways. The file channel is the API
// port + 1: ClassroomFiles serves it, the books of the school server's seed (stubs/dli/server/seed.json)
// as packages at books/<id>. The answer logs and scores the devices send are kept on their students.
package dli.classroom;

import dli.server.BookCommands;
import dli.server.DrupalStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomStandIn {

    public static final String SEED = "stubs/dli/classroom/seed.json";

    /** Answers one action a device sends. */
    public interface Handler {
        void handle(Client client, JSONObject param) throws Exception;
    }

    /** One connected device. */
    public class Client {
        private final Socket socket;
        private final PrintWriter out;
        /** The student this device is confirmed as; 0 before. */
        public int uid;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        public void send(String action, JSONObject param) throws JSONException {
            out.print(new JSONObject().put("action", action).put("param", param) + "\n");
            out.flush();
        }
    }

    private final JSONObject state;
    private final ServerSocket api;
    private final ServerSocket files;
    /** The file channel: the book packages, and the files the devices upload. */
    public final ClassroomFiles fileServer;
    private final Map<String, Handler> actions = new HashMap<String, Handler>();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();

    /** Starts serving on loopback; port 0 takes a free port whose next one is free too. */
    public ClassroomStandIn(int port) throws IOException, JSONException {
        this(port, new File(SEED));
    }

    public ClassroomStandIn(int port, File seed) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket a;
        ServerSocket f;
        while (true) {
            a = new ServerSocket(port, 50, loopback);
            try {
                f = new ServerSocket(a.getLocalPort() + 1, 50, loopback);
                break;
            } catch (BindException e) {
                a.close();
                if (port != 0) {
                    throw e;
                }
            }
        }
        api = a;
        files = f;
        on("loadActivity", (client, param) -> client.send("updateClass", classroom()));
        on("loadClass", (client, param) -> client.send("updateClass", classroom()));
        on("loadUser", (client, param) -> client.send("updateUser", new JSONObject(student(param.optInt("uid")).toString())));
        on("login", this::login);
        on("updateAnswerLog", (client, param) -> {
            JSONObject student = student(client.uid);
            if (!student.has("logs")) {
                student.put("logs", new JSONArray());
            }
            student.getJSONArray("logs").put(param);
        });
        on("updateScore", (client, param) -> student(client.uid).put("totalScore", param));
        File dir = Files.createTempDirectory("classroom").toFile();
        JSONArray books = new JSONObject(new String(Files.readAllBytes(new File(DrupalStandIn.SEED).toPath()), StandardCharsets.UTF_8))
                .getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            File book = new File(dir, "books/" + books.getJSONObject(i).getString("id"));
            book.getParentFile().mkdirs();
            Files.write(book.toPath(), BookCommands.zip(books.getJSONObject(i)));
        }
        fileServer = new ClassroomFiles(dir);
        accept(api, this::serveApi);
        accept(files, fileServer::serve);
    }

    public int getPort() {
        return api.getLocalPort();
    }

    /** The devices connected now (a test waits for its device before it sends the server's steps). */
    public int connected() {
        return clients.size();
    }

    public void stop() throws IOException {
        api.close();
        files.close();
        for (Client c : clients) {
            c.socket.close();
        }
    }

    /** Adds an action the devices may send. */
    public void on(String action, Handler handler) {
        actions.put(action, handler);
    }

    public JSONObject state() {
        return state;
    }

    /** The seeded student, or null. */
    public JSONObject student(int uid) throws JSONException {
        JSONArray students = state.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getInt("uid") == uid) {
                return students.getJSONObject(i);
            }
        }
        return null;
    }

    /** The teacher starts the activity on every device. */
    public synchronized void startActivity() throws JSONException {
        JSONObject activity = state.getJSONObject("activity");
        sendAll("startActivity", new JSONObject().put("mid", activity.getInt("mid"))
                .put("classID", state.getJSONObject("class").getInt("gid")).put("mode", activity.getString("mode")));
    }

    /** The teacher sets a student's status (0 none, 1 done, 2 absent, 3 cheat, 4 logged in, 5 retry). */
    public synchronized void setStatus(int uid, int status) throws JSONException {
        student(uid).put("status", status);
        sendAll("updateUserStatus", new JSONObject().put("uid", uid).put("status", status));
    }

    /** The teacher asks the devices for their answer logs (isSave: the exam is over). */
    public synchronized void saveAnswerLog(boolean isSave) throws JSONException {
        sendAll("saveAnswerLog", new JSONObject().put("isSave", isSave));
    }

    private void sendAll(String action, JSONObject param) throws JSONException {
        for (Client c : clients) {
            c.send(action, param);
        }
    }

    /** The class with its students' uids. */
    private JSONObject classroom() throws JSONException {
        JSONObject c = new JSONObject(state.getJSONObject("class").toString());
        JSONArray uids = new JSONArray();
        JSONArray students = state.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            uids.put(students.getJSONObject(i).getInt("uid"));
        }
        return c.put("uidList", uids);
    }

    /**
     * A device claims a student (param uid): allowed while the student's status is 0 or 5, which
     * then becomes 4. Or it logs in (param account, pass) as the student it is confirmed as; the
     * activity follows. A refusal answers uid 0 with a message; a wrong login gives the student back.
     */
    private void login(Client client, JSONObject param) throws JSONException {
        if (param.has("uid")) {
            JSONObject student = student(param.getInt("uid"));
            int status = student != null ? student.getInt("status") : -1;
            if (status == 0 || status == 5) {
                client.uid = param.getInt("uid");
                client.send("setUser", new JSONObject().put("uid", client.uid).put("message", JSONObject.NULL));
                setStatus(client.uid, 4);
            } else {
                client.send("setUser", new JSONObject().put("uid", 0).put("message", "這位學生不能應考"));
            }
            return;
        }
        JSONObject account = null;
        JSONArray accounts = state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("account").equals(param.optString("account"))) {
                account = accounts.getJSONObject(i);
            }
        }
        if (client.uid > 0 && account != null && account.getString("pass").equals(param.optString("pass"))
                && account.getInt("uid") == client.uid) {
            client.send("setUser", new JSONObject().put("uid", client.uid).put("message", JSONObject.NULL));
            JSONObject activity = state.getJSONObject("activity");
            client.send("updateActivity", new JSONObject().put("mid", activity.getInt("mid"))
                    .put("bookUrl", activity.getString("bookUrl")).put("title", activity.getString("title")));
        } else {
            client.send("setUser", new JSONObject().put("uid", 0).put("message", "帳號或密碼錯誤"));
            if (client.uid > 0) {
                setStatus(client.uid, 0);
                client.uid = 0;
            }
        }
    }

    private interface Serve {
        void serve(Socket socket) throws Exception;
    }

    private void accept(ServerSocket server, Serve serve) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> {
                        try {
                            serve.serve(s);
                        } catch (Exception e) {
                            if (!server.isClosed()) {
                                e.printStackTrace();
                            }
                        }
                    });
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void serveApi(Socket socket) throws Exception {
        Client client = new Client(socket);
        clients.add(client);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject message = new JSONObject(line);
                Handler handler = actions.get(message.optString("action"));
                if (handler != null) {
                    synchronized (this) {
                        handler.handle(client, message.optJSONObject("param") != null ? message.getJSONObject("param") : new JSONObject());
                    }
                }
            }
        } finally {
            clients.remove(client);
            socket.close();
        }
    }

    /** Serves on the port given (10232 without one); the console's lines: start, status UID N, save true|false. */
    public static void main(String[] args) throws Exception {
        ClassroomStandIn server = new ClassroomStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 10232);
        System.out.println("classroom on 127.0.0.1:" + server.getPort());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("start")) {
                server.startActivity();
            } else if (w[0].equals("status") && w.length == 3) {
                server.setStatus(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            } else if (w[0].equals("save") && w.length == 2) {
                server.saveAnswerLog(Boolean.parseBoolean(w[1]));
            }
        }
        server.stop();
    }
}
