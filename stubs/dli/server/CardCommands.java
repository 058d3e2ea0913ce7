// Stand-in for the school's Drupal server: the card commands of the card wall (the feed with its
// filters and paging, a card's content, sign/confirm, the parent share). Registered by DrupalStandIn.
// A card is shown to the members of its group; what one user did to it (signed, replied, shared) is
// kept in the card and shown to that user only.
package dli.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardCommands implements DrupalStandIn.Commands {

    /** Kept in a stored card but not sent as they are: per-user state and the notice flag. */
    private static final String[] HIDDEN = { "signed_by", "modified_for", "replies", "entries", "notify" };

    @Override
    public void register(final DrupalStandIn s) {
        try {
            // a seeded card without "created" was made when the server started (a parent share of today)
            JSONArray cards = s.table("cards");
            for (int i = 0; i < cards.length(); i++) {
                if (!cards.getJSONObject(i).has("created")) {
                    cards.getJSONObject(i).put("created", System.currentTimeMillis() / 1000);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.on("card/feed", 0, true, c -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray cards = s.table("cards");
            int uid = c.user.getInt("uid");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (member(s, card.optInt("gid"), uid) && matches(card, c.param, uid)) {
                    found.add(card);
                }
            }
            // newest first
            Collections.sort(found, (a, b) -> a.optLong("created") != b.optLong("created")
                    ? Long.compare(b.optLong("created"), a.optLong("created")) : b.optInt("id") - a.optInt("id"));
            JSONArray all = new JSONArray();
            for (JSONObject card : found) {
                all.put(view(s, card, uid));
            }
            return c.page(all);
        });
        s.on("message/content/get", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject card = view(s, card(s, c.param.optInt("id"), uid), uid);
            card.put("user_data", new JSONObject().put("reply",
                    new JSONObject().put("reply_state", card.getJSONObject("data").optInt("reply_state"))));
            return card;
        });
        s.on("homework/rec/sign", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject card = card(s, c.param.optInt("messageId"), uid);
            add(card, "signed_by", uid);
            return true;
        });
        s.on("msg_card/card/confirm", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject card = card(s, c.param.optInt("mid"), uid);
            if (card.optInt("confirm") != 1) {
                throw new DrupalStandIn.Fail("This card needs no confirmation.");
            }
            add(card, "signed_by", uid);
            remove(card.optJSONArray("modified_for"), uid);
            return true;
        });
        s.on("parent_share/load_content", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject share = null;
            JSONArray cards = s.table("cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (card.optInt("type") == 303 && card.optInt("gid") == c.param.optInt("gid") && member(s, card.optInt("gid"), uid)
                        && (share == null || card.optLong("created") > share.optLong("created"))) {
                    share = card;
                }
            }
            if (share == null) {
                throw new DrupalStandIn.Fail("No parent share in this class.");
            }
            JSONObject entry = entry(share, uid);
            int total = share.optJSONArray("entries") == null ? 0 : share.getJSONArray("entries").length();
            return new JSONObject().put("task", entry == null ? "" : entry.getString("task"))
                    .put("isFull", total >= share.getJSONObject("data").optInt("max"))
                    .put("total", String.valueOf(total)).put("status", entry == null ? 0 : 1);
        });
        s.on("parent_share/add", 0, true, c -> {
            int uid = c.user.getInt("uid");
            JSONObject share = card(s, c.param.optInt("parent_share_id"), uid);
            String content = c.param.optString("content").trim();
            if (share.optInt("type") != 303 || share.optInt("gid") != c.param.optInt("gid")) {
                throw new DrupalStandIn.Fail("No such parent share in this class.");
            }
            if (content.isEmpty()) {
                throw new DrupalStandIn.Fail("The share is empty.");
            }
            JSONObject entry = entry(share, uid);
            if (entry == null) {
                if (!share.has("entries")) {
                    share.put("entries", new JSONArray());
                }
                if (share.getJSONArray("entries").length() >= share.getJSONObject("data").optInt("max")) {
                    throw new DrupalStandIn.Fail("The parent share is full.");
                }
                entry = new JSONObject().put("uid", uid).put("comment", "null");
                share.getJSONArray("entries").put(entry);
            }
            entry.put("task", content);
            return true;
        });
    }

    static boolean member(DrupalStandIn s, int gid, int uid) throws JSONException {
        JSONObject group = s.find("groups", "id", gid);
        return group != null && has(group.optJSONArray("members"), uid);
    }

    /** The filters MsgActor sends (card/feed); homeworkState comes with reply_state and signed, which decide its state. */
    private static boolean matches(JSONObject card, JSONObject p, int uid) throws JSONException {
        if (p.optBoolean("notify") && !card.optBoolean("notify")) {
            return false;
        }
        // the day that starts at "date" (seconds)
        if (p.optLong("date") != 0 && (card.optLong("created") < p.getLong("date") || card.optLong("created") >= p.getLong("date") + 86400)) {
            return false;
        }
        if (p.has("situation") && !has(p.getJSONArray("situation"), card.optInt("situation"))) {
            return false;
        }
        if (p.has("type") && !has(p.getJSONArray("type"), card.optInt("type"))) {
            return false;
        }
        // a homework state keeps the homework: the recording tasks and the cards with a book
        if (p.has("homeworkState") && card.optInt("type") != 400 && !card.has("homework")) {
            return false;
        }
        if (p.has("gid") && p.getInt("gid") != card.optInt("gid")) {
            return false;
        }
        if (p.has("reply_state") && (card.optJSONObject("replies") == null ? 0 : card.getJSONObject("replies").optInt(String.valueOf(uid))) != p.optInt("reply_state")) {
            return false;
        }
        return !p.has("signed") || (has(card.optJSONArray("signed_by"), uid) ? 1 : 0) == p.getInt("signed");
    }

    /** The card as one user sees it. */
    static JSONObject view(DrupalStandIn s, JSONObject card, int uid) throws JSONException {
        JSONObject out = new JSONObject(card.toString());
        for (String key : HIDDEN) {
            out.remove(key);
        }
        JSONObject data = out.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
            out.put("data", data);
        }
        out.put("changed_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(card.getLong("created") * 1000)));
        data.put("created", card.getLong("created"));
        data.put("signed", has(card.optJSONArray("signed_by"), uid) ? 1 : 0);
        if (card.has("modified_for")) {
            data.put("modify", has(card.getJSONArray("modified_for"), uid) ? 1 : 0);
        }
        if (card.has("replies")) {
            data.put("reply_state", card.getJSONObject("replies").optInt(String.valueOf(uid)));
        }
        if (card.optInt("type") == 303) {
            JSONArray entries = card.optJSONArray("entries") == null ? new JSONArray() : card.getJSONArray("entries");
            JSONArray tasks = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                tasks.put(new JSONObject().put("task", e.getString("task")).put("comment", e.getString("comment"))
                        .put("status", e.getInt("uid") == uid ? "1" : "0"));
            }
            data.put("tasks", tasks).put("total", entries.length()).put("status", entry(card, uid) == null ? 0 : 1);
        }
        if (card.optInt("type") == 305) {
            QuestionnaireCommands.card(s, data, uid);
        }
        if (out.has("homework")) {
            BookCommands.card(s, out.getJSONObject("homework"));
        }
        if (card.optInt("type") == 1) {
            HomeworkCommands.card(out);
        }
        return out;
    }

    /** The stored card with this id that the user may see. */
    static JSONObject card(DrupalStandIn s, int id, int uid) throws Exception {
        JSONObject card = s.find("cards", "id", id);
        if (card == null || !member(s, card.optInt("gid"), uid)) {
            throw new DrupalStandIn.Fail("No such card.");
        }
        return card;
    }

    private static JSONObject entry(JSONObject share, int uid) throws JSONException {
        JSONArray entries = share.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.getJSONObject(i).getInt("uid") == uid) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean has(JSONArray list, int value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    static void add(JSONObject card, String key, int uid) throws JSONException {
        if (!card.has(key)) {
            card.put(key, new JSONArray());
        }
        if (!has(card.getJSONArray(key), uid)) {
            card.getJSONArray(key).put(uid);
        }
    }

    private static void remove(JSONArray list, int value) {
        for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
            if (list.optInt(i) == value) {
                list.remove(i);
            }
        }
    }
}
