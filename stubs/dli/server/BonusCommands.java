// Stand-in for the school's Drupal server: the bonus points commands (the user's points, summed from
// the bonus log; accepting the bonus agreement; the log; the points still to come) and the achievement
// tasks, on the tables "bonus" ({uid, agreement}), "bonus_log" and "bonus_upcoming" ({uid, ...}) and
// "achievements" ({tid, title, points, achieved_by}) of seed.json. Only users with a row in "bonus"
// have an account, and a user sees only his own. Registered by DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("bonus/load", 0, true, c -> {
            JSONObject account = account(s, c.param.optInt("uid"), c.user);
            int points = 0;
            JSONArray log = rows(s, "bonus_log", account.getInt("uid"));
            for (int i = 0; i < log.length(); i++) {
                points += log.getJSONObject(i).getInt("points");
            }
            return new JSONObject().put("uid", account.getInt("uid")).put("bonus", String.valueOf(points))
                    .put("agreement", account.optInt("agreement"));
        });
        s.on("bonus/activate", 0, true, c -> {
            JSONObject account = account(s, c.param.optInt("uid"), c.user);
            account.put("agreement", 1);
            return new JSONObject().put("uid", account.getInt("uid")).put("agreement", 1);
        });
        s.on("bonus/log", 0, true, c -> rows(s, "bonus_log", account(s, c.param.optInt("uid"), c.user).getInt("uid")));
        s.on("bonus/upcoming", 0, true, c -> rows(s, "bonus_upcoming", account(s, c.param.optInt("uid"), c.user).getInt("uid")));
        s.on("achieve/feed", 0, true, c -> {
            int uid = account(s, c.user.getInt("uid"), c.user).getInt("uid");
            JSONArray out = new JSONArray();
            JSONArray tasks = s.table("achievements");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                JSONArray by = task.getJSONArray("achieved_by");
                boolean achieved = false;
                for (int j = 0; j < by.length(); j++) {
                    achieved |= by.getInt(j) == uid;
                }
                out.put(new JSONObject().put("tid", task.getInt("tid")).put("title", task.getString("title"))
                        .put("points", task.getInt("points")).put("achieved", achieved));
            }
            return out;
        });
    }

    /** The bonus account of uid, which must be the caller's own. */
    private static JSONObject account(DrupalStandIn s, int uid, JSONObject user) throws Exception {
        if (uid != user.getInt("uid")) {
            throw new DrupalStandIn.Fail("Access denied.");
        }
        JSONObject account = s.find("bonus", "uid", uid);
        if (account == null) {
            throw new DrupalStandIn.Fail("No bonus account.");
        }
        return account;
    }

    /** The rows of the table that belong to uid, in stored order. */
    private static JSONArray rows(DrupalStandIn s, String table, int uid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = s.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("uid") == uid) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }
}
