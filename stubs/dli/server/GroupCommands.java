// Stand-in for the school's Drupal server: the class (group) commands, the official accounts with
// their followers, and the official accounts' broadcast cards. Registered by DrupalStandIn.
package dli.server;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("group/activeClasses", 0, true, c -> {
            // keyed by group id, as the app reads it: the user's active classes (where the user holds perm, if sent)
            int uid = c.user.getInt("uid");
            String perm = c.param.optString("perm");
            JSONObject out = new JSONObject();
            JSONArray groups = s.table("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if (group.optBoolean("active", true) && member(group, uid) && (perm.isEmpty() || perm.equals(perm(group, uid)))) {
                    out.put(String.valueOf(group.getInt("id")), view(group));
                }
            }
            return out;
        });
        s.on("msg_card/group/get_member_list", 0, true, c -> {
            JSONObject group = s.find("groups", "id", c.param.optInt("gid", -1));
            if (group == null || !member(group, c.user.getInt("uid"))) {
                throw new DrupalStandIn.Fail("Not a member of this class.");
            }
            JSONArray out = new JSONArray();
            JSONArray members = group.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject user = s.find("users", "uid", members.getInt(i));
                out.put(new JSONObject().put("uid", user.getInt("uid")).put("name", user.getString("name"))
                        .put("realname", user.optString("realname")).put("perm", perm(group, user.getInt("uid"))));
            }
            return out;
        });
        s.on("group/official/user/list", 0, true, c -> {
            int uid = c.user.getInt("uid");
            String search = c.param.optString("search").toLowerCase(Locale.ROOT);
            JSONArray all = new JSONArray();
            JSONArray officials = s.table("officials");
            for (int i = 0; i < officials.length(); i++) {
                JSONObject official = new JSONObject(officials.getJSONObject(i).toString());
                String code = official.getString("code");
                boolean star = follow(s, uid, code) >= 0;
                if ((!"1".equals(c.param.optString("myStar")) || star)
                        && official.getString("name").toLowerCase(Locale.ROOT).contains(search)) {
                    all.put(official.put("star", star ? "1" : "0").put("count", followers(s, code)));
                }
            }
            return c.page(all);
        });
        s.on("group/official/user/follow", 0, true, c -> {
            int uid = c.user.getInt("uid");
            String code = c.param.optString("code");
            if (s.find("officials", "code", code) == null) {
                throw new DrupalStandIn.Fail("No such official account.");
            }
            int row = follow(s, uid, code);
            if (c.param.optInt("follow") == 1 && row < 0) {
                s.table("follows").put(new JSONObject().put("uid", uid).put("code", code));
            } else if (c.param.optInt("follow") != 1 && row >= 0) {
                s.table("follows").remove(row);
            }
            return true;
        });
        s.on("msg_card/card_list/get_card_list/search", 0, true, c -> {
            // the broadcast cards of one official account's group, newest first
            int gid = c.param.optInt("gid");
            JSONArray all = new JSONArray();
            JSONArray cards = s.table("cards");
            for (int i = cards.length() - 1; i >= 0; i--) {
                JSONObject card = cards.getJSONObject(i);
                if (card.optInt("gid") == gid && card.optInt("broadcast") == c.param.optInt("broadcast")) {
                    all.put(CardCommands.view(s, card, c.user.getInt("uid")));
                }
            }
            return c.page(all);
        });
    }

    private static boolean member(JSONObject group, int uid) throws JSONException {
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getInt(i) == uid) {
                return true;
            }
        }
        return false;
    }

    /** What the member holds in the class: "perms" names the others than "student". */
    static String perm(JSONObject group, int uid) {
        JSONObject perms = group.optJSONObject("perms");
        return perms != null && perms.has(String.valueOf(uid)) ? perms.optString(String.valueOf(uid)) : "student";
    }

    /** The class as the app gets it: without its member list. */
    private static JSONObject view(JSONObject group) throws JSONException {
        JSONObject out = new JSONObject(group.toString());
        out.remove("members");
        out.remove("perms");
        return out;
    }

    /** The row index of the user's follow of the account, or -1. */
    private static int follow(DrupalStandIn s, int uid, String code) throws JSONException {
        JSONArray follows = s.table("follows");
        for (int i = 0; i < follows.length(); i++) {
            if (follows.getJSONObject(i).getInt("uid") == uid && follows.getJSONObject(i).getString("code").equals(code)) {
                return i;
            }
        }
        return -1;
    }

    private static int followers(DrupalStandIn s, String code) throws JSONException {
        int n = 0;
        JSONArray follows = s.table("follows");
        for (int i = 0; i < follows.length(); i++) {
            n += follows.getJSONObject(i).getString("code").equals(code) ? 1 : 0;
        }
        return n;
    }
}
