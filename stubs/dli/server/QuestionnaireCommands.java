// Stand-in for the school's Drupal server: the questionnaire commands (a questionnaire's questions
// with the user's answers, filling it in once). Registered by DrupalStandIn. A questionnaire card
// (type 305) names its questionnaire in data.qid; CardCommands shows each user its state there.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("questionnaire/load_content", 0, true, c -> {
            JSONObject q = questionnaire(s, c.param.optInt("qid"));
            JSONObject answers = q.getJSONObject("answers").optJSONObject(c.user.getString("uid"));
            JSONArray questions = new JSONArray(q.getJSONArray("questions").toString());
            // a user who filled it in gets the answers with the questions
            for (int i = 0; answers != null && i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                question.put("answer", answers.optString(question.getString("question_id")));
            }
            return new JSONObject().put("questionnaire_id", q.getString("qid")).put("questions", questions);
        });
        s.on("questionnaire/fill", 0, true, c -> {
            JSONObject q = questionnaire(s, c.param.optInt("qid"));
            String uid = c.user.getString("uid");
            JSONObject sent = c.param.optJSONObject("questions");
            if (!q.optBoolean("isOpened")) {
                throw new DrupalStandIn.Fail("The questionnaire is closed.");
            }
            if (q.getJSONObject("answers").has(uid)) {
                throw new DrupalStandIn.Fail("Already filled in.");
            }
            if (sent == null) {
                throw new DrupalStandIn.Fail("No answers.");
            }
            // only the questionnaire's own questions are kept
            JSONObject answers = new JSONObject();
            JSONArray questions = q.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                String id = questions.getJSONObject(i).getString("question_id");
                answers.put(id, sent.optString(id));
            }
            q.getJSONObject("answers").put(uid, answers);
            return true;
        });
    }

    /** The stored questionnaire with this id. */
    private static JSONObject questionnaire(DrupalStandIn s, int qid) throws Exception {
        JSONObject q = s.find("questionnaires", "qid", qid);
        if (q == null) {
            throw new DrupalStandIn.Fail("No such questionnaire.");
        }
        return q;
    }

    /** A questionnaire card's data as one user sees it: status "1" once the user filled it in, and whether it is open. */
    static void card(DrupalStandIn s, JSONObject data, int uid) throws JSONException {
        JSONObject q = s.find("questionnaires", "qid", data.optInt("qid"));
        data.put("status", q != null && q.getJSONObject("answers").has(String.valueOf(uid)) ? "1" : "0");
        data.put("isOpened", q != null && q.optBoolean("isOpened"));
    }
}
