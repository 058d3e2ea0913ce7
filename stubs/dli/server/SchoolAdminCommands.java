// Stand-in for the school's Drupal server: the school's statistics for its administrators
// (school_admin/*), computed from the records of seed.json. "contact_book": {gid, owner, time_stamp
// (seconds), type, count}, the contact-book cards a teacher ("teachers": {uid, name}) sent to a class
// that day; "app_usage": {gid, time_stamp, uses, users}, a class's use of the app that day;
// "ad_carousel": {id, title, image, uri, weight, start, end}, the entries shown between start and end.
// Class names come from "groups". Rankings take search (part of the name) and sort (0 most first,
// 1 fewest first) and are paged. Registered by DrupalStandIn.
package dli.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAdminCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("school_admin/contactBook/overview", 0, true, c -> {
            JSONArray records = range(s.table("contact_book"), c.param);
            return types(records).put("classes", totals(records, "gid", "count").length())
                    .put("teachers", totals(records, "owner", "count").length());
        });
        s.on("school_admin/contactBook/class_ranking", 0, true, c -> c.page(ranking(s, c.param,
                totals(range(s.table("contact_book"), c.param), "gid", "count"), "gid", "count")));
        s.on("school_admin/contactBook/teacher_ranking", 0, true, c -> c.page(ranking(s, c.param,
                totals(range(s.table("contact_book"), c.param), "owner", "count"), "owner", "count")));
        s.on("school_admin/contactBook/class_type_detail", 0, true, c -> {
            int gid = c.param.optInt("gid");
            return types(only(range(s.table("contact_book"), c.param), "gid", gid)).put("gid", gid).put("name", name(s, "gid", gid));
        });
        s.on("school_admin/contactBook/teacher_type_detail", 0, true, c -> {
            int owner = c.param.optInt("owner");
            JSONArray records = only(range(s.table("contact_book"), c.param), "owner", owner);
            return types(records).put("owner", owner).put("name", name(s, "owner", owner))
                    .put("classes", totals(records, "gid", "count").length());
        });
        s.on("school_admin/app_usage/overview", 0, true, c -> {
            JSONArray records = s.table("app_usage");
            JSONObject days = totals(records, "time_stamp", "uses");
            return new JSONObject().put("classes", totals(records, "gid", "uses").length()).put("days", days.length())
                    .put("uses", sum(records, "uses"));
        });
        s.on("school_admin/app_usage/class_ranking", 0, true, c -> c.page(ranking(s, c.param,
                totals(s.table("app_usage"), "gid", "uses"), "gid", "uses")));
        s.on("school_admin/app_usage/class_detail", 0, true, c -> {
            int gid = c.param.optInt("gid");
            String name = name(s, "gid", gid);
            // the class's days, newest first
            List<JSONObject> days = list(only(s.table("app_usage"), "gid", gid));
            days.sort((a, b) -> Long.compare(b.optLong("time_stamp"), a.optLong("time_stamp")));
            JSONArray all = new JSONArray();
            for (JSONObject day : days) {
                all.put(new JSONObject().put("time_stamp", day.getLong("time_stamp")).put("uses", day.getInt("uses"))
                        .put("users", day.getInt("users")));
            }
            return new JSONObject().put("gid", gid).put("name", name).put("uses", sum(all, "uses")).put("days", c.page(all));
        });
        s.on("school_admin/ad_carousel", 0, true, c -> {
            long now = System.currentTimeMillis() / 1000;
            List<JSONObject> shown = new ArrayList<JSONObject>();
            for (JSONObject ad : list(s.table("ad_carousel"))) {
                if (ad.getLong("start") <= now && now < ad.getLong("end")) {
                    shown.add(ad);
                }
            }
            shown.sort((a, b) -> Integer.compare(a.optInt("weight"), b.optInt("weight")));
            return new JSONArray(shown);
        });
    }

    /** The records of the days from start to end (seconds, both days included). */
    private static JSONArray range(JSONArray records, JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : list(records)) {
            if (r.getLong("time_stamp") >= p.optLong("start") && r.getLong("time_stamp") < p.optLong("end") + 86400) {
                out.put(r);
            }
        }
        return out;
    }

    private static JSONArray only(JSONArray records, String key, int id) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : list(records)) {
            if (r.getInt(key) == id) {
                out.put(r);
            }
        }
        return out;
    }

    /** The sum of the field by each value of the key. */
    private static JSONObject totals(JSONArray records, String key, String field) throws JSONException {
        JSONObject out = new JSONObject();
        for (JSONObject r : list(records)) {
            out.put(r.getString(key), out.optInt(r.getString(key)) + r.getInt(field));
        }
        return out;
    }

    private static int sum(JSONArray records, String field) throws JSONException {
        int n = 0;
        for (JSONObject r : list(records)) {
            n += r.getInt(field);
        }
        return n;
    }

    /** Contact-book cards: the total and the count of each type. */
    private static JSONObject types(JSONArray records) throws JSONException {
        return new JSONObject().put("total", sum(records, "count")).put("types", totals(records, "type", "count"));
    }

    /** The totals as rows {key, name, field}, those whose name holds search, sorted; ties by id. */
    private static JSONArray ranking(DrupalStandIn s, JSONObject p, JSONObject totals, String key, String field) throws Exception {
        String search = p.optString("search").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Iterator<String> ids = totals.keys(); ids.hasNext();) {
            String id = ids.next();
            String name = name(s, key, Integer.parseInt(id));
            if (name.toLowerCase(Locale.ROOT).contains(search)) {
                rows.add(new JSONObject().put(key, Integer.parseInt(id)).put("name", name).put(field, totals.getInt(id)));
            }
        }
        int order = p.optInt("sort") == 1 ? 1 : -1;
        rows.sort((a, b) -> a.optInt(field) != b.optInt(field) ? order * Integer.compare(a.optInt(field), b.optInt(field))
                : Integer.compare(a.optInt(key), b.optInt(key)));
        return new JSONArray(rows);
    }

    /** A class's name (key gid) or a teacher's (key owner). */
    private static String name(DrupalStandIn s, String key, int id) throws Exception {
        JSONObject row = "gid".equals(key) ? s.find("groups", "id", id) : s.find("teachers", "uid", id);
        if (row == null) {
            throw new DrupalStandIn.Fail("gid".equals(key) ? "No such class." : "No such teacher.");
        }
        return row.getString("name");
    }

    private static List<JSONObject> list(JSONArray rows) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }
}
