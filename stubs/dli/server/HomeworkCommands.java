// Stand-in for the school's Drupal server: the commands of a homework card (type 1) and its members:
// a member's submission naming uploaded files (homework/rec/add_log), the teacher's comment on it
// (card/correct, with an optional uploaded voice comment), the card's members with their reply and
// sign state (card/load mode 2, which TapeCommands' card/load hands on here) and one member's
// submission (card/userData). The members are the card's "assign" list; the state of a member's
// reply is kept in the card's "replies" (3 submitted, 4 commented), the submission and the comment in
// the table "homeworks" ({mid, uid, uri, comment, comment_rec, rank_choose, improve_choose, score}).
// Registered by DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("homework/rec/add_log", 0, true, c -> {
            JSONObject card = homework(s, c.param.optInt("id"), c.user.getInt("uid"));
            int uid = c.param.optInt("uid");
            JSONArray uris = c.param.optJSONArray("uri");
            if (!assigned(card, uid) || uris == null || uris.length() == 0) {
                throw new DrupalStandIn.Fail("No such file or member.");
            }
            for (int i = 0; i < uris.length(); i++) {
                if (s.find("files", "uri", uris.optString(i)) == null) {
                    throw new DrupalStandIn.Fail("No such file or member.");
                }
            }
            // a new submission waits for a new comment
            int i = index(s, card.getInt("id"), uid);
            s.table("homeworks").put(i < 0 ? s.table("homeworks").length() : i,
                    new JSONObject().put("mid", card.getInt("id")).put("uid", uid).put("uri", uris));
            card.getJSONObject("replies").put(String.valueOf(uid), 3);
            return true;
        });
        s.on("card/correct", 0, true, c -> {
            JSONObject card = homework(s, c.param.optInt("mid"), c.user.getInt("uid"));
            int uid = c.param.optInt("uid");
            JSONObject row = row(s, card.getInt("id"), uid);
            if (row == null) {
                throw new DrupalStandIn.Fail("Nothing to comment on.");
            }
            if (c.param.has("comment_rec") && s.find("files", "uri", c.param.getString("comment_rec")) == null) {
                throw new DrupalStandIn.Fail("No such file.");
            }
            for (String key : new String[] { "comment", "comment_rec", "score", "rank_choose", "improve_choose" }) {
                row.put(key, c.param.opt(key));
            }
            card.getJSONObject("replies").put(String.valueOf(uid), 4);
            return true;
        });
        s.on("card/userData", 0, true, c -> {
            JSONObject card = homework(s, c.param.optInt("mid"), c.user.getInt("uid"));
            int uid = c.param.optInt("uid");
            if (!assigned(card, uid)) {
                throw new DrupalStandIn.Fail("No such member.");
            }
            JSONObject row = row(s, card.getInt("id"), uid);
            JSONObject out = row == null ? new JSONObject().put("mid", card.getInt("id")).put("uid", uid) : new JSONObject(row.toString());
            return out.put("reply_state", card.getJSONObject("replies").optInt(String.valueOf(uid)))
                    .put("signed", signed(card, uid) ? 1 : 0);
        });
    }

    /** card/load mode 2: the members of the card in the class data_id, with their reply and sign state. */
    static JSONObject assignList(DrupalStandIn s, DrupalStandIn.Call c) throws Exception {
        JSONObject card = homework(s, c.param.optInt("mid"), c.user.getInt("uid"));
        if (c.param.optInt("data_id") != card.getInt("gid")) {
            throw new DrupalStandIn.Fail("No such card in this class.");
        }
        JSONArray assign = new JSONArray();
        JSONObject reply = new JSONObject();
        JSONObject sign = new JSONObject();
        for (int i = 0; i < card.getJSONArray("assign").length(); i++) {
            int uid = card.getJSONArray("assign").getInt(i);
            JSONObject user = s.find("users", "uid", uid);
            assign.put(new JSONObject().put("uid", uid).put("name", user.getString("name")).put("realname", user.optString("realname")));
            reply.put(String.valueOf(uid), card.getJSONObject("replies").optInt(String.valueOf(uid)));
            if (signed(card, uid)) {
                sign.put(String.valueOf(uid), 1);
            }
        }
        return new JSONObject().put("id", card.getInt("id"))
                .put("group_data", new JSONObject().put("assign", assign).put("reply", reply).put("sign", sign));
    }

    /** The card as one user sees it: the homework's status by that user's reply (1 assigned, 2 uploaded, 3 commented). */
    static void card(JSONObject out) throws JSONException {
        int reply = out.getJSONObject("data").optInt("reply_state");
        int status = reply == 4 ? 3 : reply == 3 ? 2 : 1;
        out.getJSONObject("data").put("status", status);
        if (out.has("homework")) {
            out.getJSONObject("homework").put("status", status);
        }
    }

    /** The homework card with this id that the user may see. */
    private static JSONObject homework(DrupalStandIn s, int mid, int uid) throws Exception {
        JSONObject card = CardCommands.card(s, mid, uid);
        if (card.optInt("type") != 1) {
            throw new DrupalStandIn.Fail("Not a homework.");
        }
        if (!card.has("assign")) {
            card.put("assign", new JSONArray());
        }
        if (!card.has("replies")) {
            card.put("replies", new JSONObject());
        }
        return card;
    }

    private static boolean assigned(JSONObject card, int uid) throws JSONException {
        for (int i = 0; i < card.getJSONArray("assign").length(); i++) {
            if (card.getJSONArray("assign").getInt(i) == uid) {
                return true;
            }
        }
        return false;
    }

    private static boolean signed(JSONObject card, int uid) {
        JSONArray by = card.optJSONArray("signed_by");
        for (int i = 0; by != null && i < by.length(); i++) {
            if (by.optInt(i) == uid) {
                return true;
            }
        }
        return false;
    }

    private static int index(DrupalStandIn s, int mid, int uid) throws Exception {
        for (int i = 0; i < s.table("homeworks").length(); i++) {
            JSONObject row = s.table("homeworks").getJSONObject(i);
            if (row.getInt("mid") == mid && row.getInt("uid") == uid) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject row(DrupalStandIn s, int mid, int uid) throws Exception {
        int i = index(s, mid, uid);
        return i < 0 ? null : s.table("homeworks").getJSONObject(i);
    }
}
