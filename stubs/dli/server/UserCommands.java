// Stand-in for the school's Drupal server: the user commands (login, logout, user lookups) and the
// push registration commands. Registered by DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("user/login", 2, false, c -> {
            JSONObject user = s.find("users", "name", c.param.optString("name"));
            if (user == null || !user.getString("pass").equals(c.param.optString("pass"))) {
                throw new DrupalStandIn.Fail("Wrong username or password.");
            }
            c.login(user);
            return publicUser(s, user);
        });
        s.on("user/logout", 0, true, c -> {
            s.sessions.remove(c.token);
            return true;
        });
        s.on("user/loadClient", 1, true, c -> publicUser(s, c.user));
        s.on("user/loadName", 1, false, c -> {
            JSONObject user = s.find("users", "name", c.param.optString("name"));
            if (user == null) {
                throw new DrupalStandIn.Fail("No such user.");
            }
            return publicUser(s, user);
        });
        s.on("msg_card/apns_gcm/add_reg_id", 0, true, c -> {
            String regId = c.param.optString("reg_id");
            if (regId.isEmpty()) {
                throw new DrupalStandIn.Fail("No reg_id.");
            }
            removeRegIds(s, regId, c.user.getInt("uid"));
            s.table("reg_ids").put(new JSONObject().put("uid", c.user.getInt("uid")).put("reg_id", regId)
                    .put("key_source", c.param.optInt("key_source")));
            return true;
        });
        s.on("msg_card/apns_gcm/delete_reg_id", 0, false, c -> {
            int uid = -1;
            if (c.param.has("account")) {
                JSONObject user = s.find("users", "name", c.param.getString("account"));
                if (user == null) {
                    throw new DrupalStandIn.Fail("No such user.");
                }
                uid = user.getInt("uid");
            }
            return removeRegIds(s, c.param.optString("reg_id"), uid) > 0;
        });
    }

    /** The user as the app reads it: everything but the password, with the user's push ids in "reg_id". */
    static JSONObject publicUser(DrupalStandIn s, JSONObject user) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        out.remove("pass");
        StringBuilder regIds = new StringBuilder();
        JSONArray rows = s.table("reg_ids");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("uid") == user.getInt("uid")) {
                regIds.append(regIds.length() > 0 ? "," : "").append(rows.getJSONObject(i).getString("reg_id"));
            }
        }
        out.put("reg_id", regIds.toString());
        return out;
    }

    /** Removes the registrations of this id (of one user, or of every user when uid is -1). */
    private static int removeRegIds(DrupalStandIn s, String regId, int uid) throws JSONException {
        JSONArray rows = s.table("reg_ids");
        int removed = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("reg_id").equals(regId) && (uid == -1 || row.getInt("uid") == uid)) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
