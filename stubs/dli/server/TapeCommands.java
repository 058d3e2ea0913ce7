// Stand-in for the school's Drupal server: the commands of a recording task (a type-400 card): its
// content for one member with that member's reply and the teacher's comment (card/load mode 1), a
// reply naming an uploaded file (card/reply) and signing the comment (card/sign). The state of a
// member's reply is kept in the card's "replies" (3 replied, 4 commented); the reply itself and the
// comment in the table "tapes" ({mid, uid, reply, rank, comment}). Registered by DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapeCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("card/load", 0, true, c -> {
            if (c.param.optInt("mode") == 2) {
                return HomeworkCommands.assignList(s, c);
            }
            JSONObject card = tape(s, c.param.optInt("mid"), c.user.getInt("uid"));
            int uid = c.param.optInt("data_id");
            if (c.param.optInt("mode") != 1 || !CardCommands.member(s, card.getInt("gid"), uid)) {
                throw new DrupalStandIn.Fail("No such recording.");
            }
            JSONObject out = CardCommands.view(s, card, uid);
            // a tape always has its content: its items, an empty list when it has none
            JSONObject content = out.getJSONObject("data").optJSONObject("content");
            if (content == null) {
                out.getJSONObject("data").put("content", content = new JSONObject());
            }
            if (!content.has("items")) {
                content.put("items", new JSONArray());
            }
            JSONObject reply = new JSONObject().put("reply_state", out.getJSONObject("data").optInt("reply_state"));
            JSONObject user = new JSONObject().put("reply", reply);
            JSONObject row = row(s, card.getInt("id"), uid);
            if (row != null) {
                reply.put("reply", row.opt("reply"));
                user.put("rank", row.opt("rank")).put("comment", row.opt("comment"));
            }
            return out.put("user_data", user);
        });
        s.on("card/reply", 0, true, c -> {
            JSONObject card = tape(s, c.param.optInt("mid"), c.user.getInt("uid"));
            int uid = c.param.has("reply_uid") ? c.param.getInt("reply_uid") : c.user.getInt("uid");
            if (!CardCommands.member(s, card.getInt("gid"), uid) || s.find("files", "uri", c.param.optString("reply")) == null) {
                throw new DrupalStandIn.Fail("No such file or member.");
            }
            JSONObject row = row(s, card.getInt("id"), uid);
            if (row == null) {
                row = new JSONObject().put("mid", card.getInt("id")).put("uid", uid);
                s.table("tapes").put(row);
            }
            // a new reply waits for a new comment
            row.put("reply", c.param.getString("reply")).remove("rank");
            row.remove("comment");
            card.getJSONObject("replies").put(String.valueOf(uid), 3);
            return true;
        });
        s.on("card/sign", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject card = tape(s, c.param.optInt("mid"), uid);
            if (card.getJSONObject("replies").optInt(String.valueOf(uid)) != 4) {
                throw new DrupalStandIn.Fail("There is no comment to sign.");
            }
            CardCommands.add(card, "signed_by", uid);
            return true;
        });
    }

    /** The recording task with this id that the user may see. */
    private static JSONObject tape(DrupalStandIn s, int mid, int uid) throws Exception {
        JSONObject card = CardCommands.card(s, mid, uid);
        if (card.optInt("type") != 400) {
            throw new DrupalStandIn.Fail("Not a recording task.");
        }
        if (!card.has("replies")) {
            card.put("replies", new JSONObject());
        }
        return card;
    }

    private static JSONObject row(DrupalStandIn s, int mid, int uid) throws Exception {
        for (int i = 0; i < s.table("tapes").length(); i++) {
            JSONObject row = s.table("tapes").getJSONObject(i);
            if (row.getInt("mid") == mid && row.getInt("uid") == uid) {
                return row;
            }
        }
        return null;
    }
}
