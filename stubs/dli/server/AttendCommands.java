// Stand-in for the school's Drupal server: the attendance commands (group/attend/*). A task belongs to
// one class ("attends" in seed.json: {id, gid, name, time_stamp (seconds), logs: {"<uid>": {status,
// note}}}); its members are the class's students. taskList gives the tasks of the user's classes, all
// of them or those of the day that starts at time_stamp; taskAdd adds one; load gives the members with
// their logs; save stores logs. Only a member of the class may see or change its tasks. Registered by
// DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("group/attend/taskList", 0, true, c -> {
            int uid = c.user.getInt("uid");
            long day = c.param.optLong("time_stamp");
            boolean all = c.param.optBoolean("all");
            JSONArray out = new JSONArray();
            JSONArray tasks = s.table("attends");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                long time = task.getLong("time_stamp");
                if (CardCommands.member(s, task.getInt("gid"), uid) && (all || (time >= day && time < day + 86400))) {
                    JSONObject group = s.find("groups", "id", task.getInt("gid"));
                    out.put(new JSONObject().put("id", task.getInt("id")).put("gid", task.getInt("gid"))
                            .put("group_name", group.getString("name")).put("name", task.getString("name")).put("time_stamp", time)
                            .put("members", students(group).length()).put("logged", task.getJSONObject("logs").length()));
                }
            }
            return out;
        });
        s.on("group/attend/taskAdd", 0, true, c -> {
            int gid = c.param.optInt("gid");
            if (!CardCommands.member(s, gid, c.user.getInt("uid"))) {
                throw new DrupalStandIn.Fail("Not a member of this class.");
            }
            if (c.param.optString("name").isEmpty()) {
                throw new DrupalStandIn.Fail("The task has no name.");
            }
            int id = s.nextId("attends", "id");
            long time = c.param.has("time_stamp") ? c.param.getLong("time_stamp") : System.currentTimeMillis() / 1000;
            s.table("attends").put(new JSONObject().put("id", id).put("gid", gid).put("name", c.param.getString("name"))
                    .put("time_stamp", time).put("owner", c.user.getInt("uid")).put("logs", new JSONObject()));
            return id;
        });
        s.on("group/attend/load", 0, true, c -> {
            JSONObject task = task(s, c);
            JSONArray students = students(s.find("groups", "id", task.getInt("gid")));
            JSONArray out = new JSONArray();
            for (int i = 0; i < students.length(); i++) {
                JSONObject user = s.find("users", "uid", students.getInt(i));
                JSONObject log = task.getJSONObject("logs").optJSONObject(user.getString("uid"));
                out.put(new JSONObject().put("uid", user.getInt("uid")).put("name", user.getString("name"))
                        .put("realname", user.optString("realname")).put("status", log != null ? log.optInt("status") : 0)
                        .put("note", log != null ? log.optString("note") : ""));
            }
            return out;
        });
        s.on("group/attend/save", 0, true, c -> {
            JSONObject task = task(s, c);
            JSONArray students = students(s.find("groups", "id", task.getInt("gid")));
            JSONArray logs = c.param.optJSONArray("logs");
            if (logs == null) {
                throw new DrupalStandIn.Fail("No logs.");
            }
            // all or nothing: a log for someone who is not a student of the class refuses the save
            for (int i = 0; i < logs.length(); i++) {
                if (!has(students, logs.getJSONObject(i).optInt("uid"))) {
                    throw new DrupalStandIn.Fail("Not a student of this class.");
                }
            }
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                task.getJSONObject("logs").put(String.valueOf(log.getInt("uid")),
                        new JSONObject().put("status", log.optInt("status")).put("note", log.optString("note")));
            }
            return true;
        });
    }

    /** The task the call names in "aid", if the user is a member of its class. */
    private static JSONObject task(DrupalStandIn s, DrupalStandIn.Call c) throws Exception {
        JSONObject task = s.find("attends", "id", c.param.optInt("aid"));
        if (task == null) {
            throw new DrupalStandIn.Fail("No such attendance task.");
        }
        if (!CardCommands.member(s, task.getInt("gid"), c.user.getInt("uid"))) {
            throw new DrupalStandIn.Fail("Not a member of this class.");
        }
        return task;
    }

    /** The class's students: its members but those with another perm (parents, teachers). */
    private static JSONArray students(JSONObject group) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if ("student".equals(GroupCommands.perm(group, members.getInt(i)))) {
                out.put(members.getInt(i));
            }
        }
        return out;
    }

    private static boolean has(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }
}
