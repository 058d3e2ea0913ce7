/*
 * Renders a questionnaire described by JSON as a vertical form of numbered checkbox, radio or text
 * questions, and keeps each answer in a map keyed by question ID. Callers set the JSON, the
 * operation data and the open flag, then call init, which builds every question plus a submit
 * button. Listeners on the inputs write into the shared map as the user edits. On submit,
 * checkRequire either rebuilds the form with missing required questions highlighted, keeping the
 * map, or shows a confirm dialog whose positive button sends the answers through the operation
 * data.
 */
package dli.app.oraltutor.extend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dli.actor.questionnaire.QuestionnaireRequest;
import dli.app.oraltutor.R;
import dli.app.view.notify.ImageToast;
import dli.model.DrupalUserData;
import dli.model.operationdata.IOperationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question extends LinearLayout {

    /**
     * True only until the first init, which creates the answer map and ID list once so that later
     * rebuilds keep them.
     */
    private boolean isFirstSetView = true;
    /**
     * Stays true until a failed check; while false, init neither resets answers nor re-registers
     * IDs, and it marks unanswered required questions yellow.
     */
    private boolean isCheckPass = true;
    /**
     * Set from whether the first question carries an answer; when true, every input is disabled
     * and the submit button is hidden.
     */
    private boolean isAleardyDone = false;
    private boolean isOpened = false;
    /**
     * Question ID to selected option keys or typed text, in question order; null or an empty list
     * means unanswered.
     */
    private LinkedHashMap<String, ArrayList<String>> ansMap;
    /**
     * Question IDs in display order; position plus one is the question number shown in messages.
     */
    private ArrayList<String> questionIDList;
    /**
     * IDs of questions flagged required, rebuilt on each init.
     */
    private ArrayList<String> requireList;
    /**
     * Answer list for the question currently being built, handed to that question's listeners.
     */
    private ArrayList<String> ansList;
    private IOperationData op;
    private JSONObject questionnaireData;


    public Question(Context context) {
        super(context);
    }

    public Question(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before init; the object supplies the questions and the questionnaire_id used
     * on submit.
     */
    public void setJSONObject(JSONObject jsonObject) {
        this.questionnaireData = jsonObject;
    }

    /**
     * The operation data both supplies the user for submission and executes the request, so it
     * must be set before the user confirms.
     */
    public void setOP(IOperationData op) {
        this.op = op;
    }

    /**
     * When false, all inputs are disabled and the submit button is hidden, as for an already
     * answered questionnaire.
     */
    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    @SuppressWarnings("deprecation")
    public void init() {

        // Only the first call creates the map and ID list; calls after a failed check reuse them
        // so entered answers survive the rebuild.
        if (isFirstSetView) {
            ansMap = new LinkedHashMap<String, ArrayList<String>>();
            questionIDList = new ArrayList<String>();
            isFirstSetView = false;
        }

        requireList = new ArrayList<String>();

        try {
            JSONArray questions = questionnaireData.optJSONArray("questions");
            // Only the first question is checked: if it has an answer key, the whole questionnaire
            // is treated as done. An empty or missing questions array throws here and is caught
            // below, leaving just the submit button.
            isAleardyDone = questions.getJSONObject(0).has("answer");

            this.setFocusable(true);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setPadding(50, 0, 50, 0);

            for (int i = 0; i < questions.length(); i++) {

                // The labels only group steps; nothing breaks out of them.
                instance_question:
                {

                    ansList = new ArrayList<String>();

                    JSONObject questionData = questions.getJSONObject(i);
                    String question_ID = questionData.optString("question_id");
                    JSONObject options = questionData.optJSONObject("answer_options");
                    String required = questionData.optString("question_required");
                    String description = questionData.optString("description");
                    String answerType = questionData.optString("answer_type_name");
                    String answer = null;

                    // Questions without an answer key leave answer null, which means no prefill
                    // from the JSON.
                    try {
                        answer = questionData.getString("answer");

                    } catch (Exception e) {

                    }

                    // On the first build each ID starts unanswered and is appended to the ordered
                    // list; after a failed check this is skipped so stored answers and order are
                    // kept.
                    if (isCheckPass) {
                        ansMap.put(question_ID, null);
                        questionIDList.add(question_ID);
                    }


                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    instance_required:
                    {

                        // Required questions, marked with the string 1, get a red asterisk before
                        // their title and go into the list checked on submit.
                        if ("1".equals(required)) {
                            requireList.add(question_ID);

                            TextView require = new TextView(getContext());
                            require.setText("*");
                            require.setTextColor(Color.RED);

                            layout.addView(require);

                        }

                    }


                    instance_question_title:
                    {
                        TextView question = new TextView(getContext());
                        StringBuilder questionTitle = new StringBuilder();

                        // The title reads Q, the 1-based number, a dot, the JSON title, then a
                        // choice-type suffix; for example, the third question titled Age with
                        // radios gives Q3.Age followed by the single-choice text.
                        questionTitle.append("Q" + Integer.toString(i + 1) + ".");
                        questionTitle.append(questionData.optString("title"));

                        if ("checkboxes".equals(answerType)) {
                            questionTitle.append(getResources().getString(R.string.questionnaire_MultipleChoice));
                        } else if ("radios".equals(answerType)) {
                            questionTitle.append(getResources().getString(R.string.questionnaire_SingleChoice));
                        }

                        question.setText(questionTitle);
                        question.setTypeface(question.getTypeface(), Typeface.BOLD);
                        question.setTextSize(16);

                        if (!isCheckPass) {
                            if ("1".equals(required)) {
                                // An empty list prints as [] with length 2, so a null entry or no
                                // selection counts as missing, while [3] passes.
                                if (ansMap.get(question_ID) == null || ansMap.get(question_ID).toString().trim().length() <= 2) {
                                    question.setBackgroundColor(Color.YELLOW);
                                }
                            }
                        }

                        layout.addView(question);
                        this.addView(layout);

                    }

                    instance_question_description:
                    {
                        // Descriptions whose text is the literal null are skipped.
                        if (!description.equals("null")) {
                            TextView descriptionTextView = new TextView(getContext());

                            descriptionTextView.setPadding(30, 0, 30, 0);
                            descriptionTextView.setTextSize(12);
                            descriptionTextView.setText(description);
                            descriptionTextView.setTextColor(getResources().getColor(R.color.questionnaire_description));

                            this.addView(descriptionTextView);
                        }
                    }

                    // The stored answer, still null on the first build, drives the prefill unless
                    // the JSON supplies an answer.
                    ArrayList<String> ans = ansMap.get(question_ID);

                    instance_checkbox_show:
                    {

                        if ("checkboxes".equals(answerType)) {
                            // Options are keyed 1 to n in the JSON; each checkbox gets its key as
                            // view ID, which the listener stores as the answer value.
                            for (int j = 1; j <= options.length(); j++) {

                                CheckBox check = new CheckBox(getContext());
                                check.setText(options.optString(Integer.toString(j)));
                                check.setId(j);

                                if (answer != null) {
                                    // A submitted answer such as 1,3 is split into keys so boxes 1
                                    // and 3 start checked.
                                    String ansString[] = answer.split(",");

                                    ans = new ArrayList<String>(Arrays.asList(ansString));
                                }
                                //畫面已經存在答案
                                if (ans != null) {
                                    // Reusing the existing list makes the new listener edit the
                                    // same list the map already holds, so selections keep
                                    // accumulating after a rebuild.
                                    ansList = ans;
                                    for (int a = 0; a < ans.size(); a++) {
                                        if (ans.get(a).equals(Integer.toString(j))) {
                                            check.setChecked(true);
                                        }
                                    }
                                }

                                check.setOnCheckedChangeListener(new OnCheckChanged(question_ID, ansList));
                                // Inputs stay read-only when the questionnaire is already answered
                                // or not open.
                                if (isAleardyDone || !isOpened) {
                                    check.setEnabled(false);
                                }

                                this.addView(check);
                            }
                        }
                    }

                    instance_radiobox_show:
                    {
                        if ("radios".equals(answerType)) {

                            RadioGroup radioGroup = new RadioGroup(getContext());
                            ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();

                            for (int j = 1; j <= options.length(); j++) {
                                RadioButton radio = new RadioButton(getContext());
                                radio.setText(options.optString(Integer.toString(j)));
                                // Button IDs equal option keys, so getCheckedRadioButtonId in the
                                // listener yields the key directly.
                                radio.setId(j);

                                radioGroup.addView(radio);
                                radioButtonList.add(radio);
                            }

                            if (answer != null) {
                                String ansString[] = answer.split(",");
                                ans = new ArrayList<String>(Arrays.asList(ansString));
                            }

                            if (ans != null) {
                                // a runs over 1-based keys and checks each button whose key
                                // appears in the answer.
                                for (int a = 1; a <= radioButtonList.size(); a++) {
                                    for (int b = 0; b < ans.size(); b++) {
                                        if (ans.get(b).equals(Integer.toString(a))) {
                                            radioButtonList.get(a - 1).setChecked(true);
                                        }
                                    }
                                }
                            }

                            if (isAleardyDone || !isOpened) {
                                for (int a = 1; a <= radioButtonList.size(); a++) {
                                    radioButtonList.get(a - 1).setEnabled(false);
                                }
                            }

                            // Radio groups get this question's fresh list; the listener replaces
                            // the map entry with it on each change.
                            radioGroup.setOnCheckedChangeListener(new OnRadioChanged(question_ID, ansList));
                            this.addView(radioGroup);
                        }
                    }

                    instance_textfield:
                    {
                        if ("textfield".equals(answerType)) {
                            EditText typeText = new EditText(getContext());
                            typeText.setBackgroundResource(R.drawable.rounded_edittext);
                            typeText.setHint(R.string.questionnaire_EditTextHint);

                            // A prefilled text answer is kept as one whole string, not split on
                            // commas.
                            if (answer != null) {
                                ans = new ArrayList<String>();
                                ans.add(answer);
                            }
                            // An existing non-empty text is shown; an empty one instead removes
                            // the hint.
                            if (ans != null) {
                                if (ans.get(0).toString().length() > 0) {
                                    typeText.setText(ans.get(0).toString());
                                } else {
                                    typeText.setHint("");
                                }
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 20, 0, 20);
                            typeText.setMinLines(2);
                            typeText.setLayoutParams(params);

                            // The watcher is added after any prefill, so setting the text does not
                            // write to the map.
                            typeText.addTextChangedListener(new TypeWatcher(question_ID, ansList));

                            if (isAleardyDone || !isOpened) {
                                typeText.setEnabled(false);
                            }

                            this.addView(typeText);
                        }
                    }

                    // A thin divider follows every question except the last.
                    if ((i + 1) < questions.length()) {

                        View line = new View(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        params.setMargins(0, 15, 0, 15);
                        line.setBackgroundColor(getResources().getColor(R.color.questionnaire_description));
                        line.setLayoutParams(params);

                        this.addView(line);
                    }

                }
            }

        } catch (Throwable e) {
            // Any failure while building is only logged; questions already added stay, and the
            // submit button is still appended.
            Log.e("fail", e.toString());
        }

        Button check = new Button(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 30, 0, 0);
        check.setLayoutParams(params);
        check.setText(R.string.questionnaire_SendAnsButton);
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRequire();
            }
        });

        // Submission is unavailable when the questionnaire is done or closed, so the button is
        // disabled and removed from layout.
        if (isAleardyDone || !isOpened) {
            check.setEnabled(false);
            check.setVisibility(View.GONE);
        }

        this.addView(check);
    }

    /**
     * Validates required answers, then either asks for confirmation or reports the missing ones
     * and rebuilds the form.
     */
    public void checkRequire() {

        // Reset before each check; any missing required answer sets it false, which init reads
        // when rebuilding.
        isCheckPass = true;
        boolean hasNotFill = false;

        StringBuilder noFill = new StringBuilder();
        StringBuilder notMustFill = new StringBuilder();

        noFill.append(getResources().getString(R.string.questionnaire_NeedFill) + "\n");
        noFill.append(getResources().getString(R.string.questionnaire_NoFill));

        // Collects the numbers of every unanswered question, required or not, for the confirmation
        // message.
        notMustFill.append("\n\n有" + getResources().getString(R.string.questionnaire_NoFill));

        //判斷必答
        for (int i = 0; i < requireList.size(); i++) {
            // A missing required ID adds its display number; for example, required ID 12 at
            // position 2 of the ID list adds 2、 to the message.
            if (ansMap.get("" + requireList.get(i)) == null || ansMap.get("" + requireList.get(i)).toString().trim().length() <= 2) {
                isCheckPass = false;
                for (int k = 0; k < questionIDList.size(); k++) {
                    if (questionIDList.get(k).equals(requireList.get(i))) {
                        noFill.append(k + 1);
                        noFill.append("、");
                    }
                }
            }
        }

        for (int i = 0; i < questionIDList.size(); i++) {
            if (ansMap.get("" + questionIDList.get(i)) == null || ansMap.get("" + questionIDList.get(i)).toString().trim().length() <= 2) {
                hasNotFill = true;
                notMustFill.append(i + 1);
                notMustFill.append("、");
            }
        }

        // Drops the last character, which is the trailing separator when at least one number was
        // appended.
        noFill.deleteCharAt(noFill.length() - 1);
        notMustFill.deleteCharAt(notMustFill.length() - 1);

        if (isCheckPass) {
            AlertDialog isSend = new AlertDialog.Builder(getContext()).create();
            isSend.setTitle(getResources().getString(R.string.questionnaire_Hint));

            if (hasNotFill) {
                isSend.setMessage(getResources().getString(R.string.questionnaire_isSend) + notMustFill);
            } else {
                isSend.setMessage(getResources().getString(R.string.questionnaire_isSend));
            }

            isSend.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.questionnaire_IsSendYes), dialogListener);
            isSend.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.questionnaire_IsSendNo), dialogListener);

            isSend.show();

        } else {
            // Shows the missing numbers, then clears and rebuilds the form; with isCheckPass false
            // the rebuild keeps answers and highlights the missing required questions.
            ImageToast.makeNormal(getContext(), noFill);
            removeAllViews();
            init();
        }
    }

    /**
     * Only the positive button submits; the negative one just closes the dialog.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Turns each answer list into a comma-joined string in question order, for
                    // example [1, 3] becomes 1,3, and unanswered questions become empty strings.
                    LinkedHashMap<String, String> finalMap = new LinkedHashMap<String, String>();
                    for (int i = 0; i < questionIDList.size(); i++) {

                        ArrayList<String> ans = ansMap.get(questionIDList.get(i));

                        if (ans != null) {
                            String[] t = new String[ans.size()];
                            t = ans.toArray(t);

                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < t.length; j++) {
                                sb.append(t[j]);
                                if (j != t.length - 1) {
                                    sb.append(",");
                                }
                            }
                            finalMap.put(questionIDList.get(i), sb.toString());

                        } else {
                            finalMap.put(questionIDList.get(i), "");
                        }
                    }

                    JSONObject mapJSONObject = new JSONObject(finalMap);
                    // The questionnaire ID must be a numeric string here, since parseInt throws
                    // otherwise.
                    int qid = Integer.parseInt(questionnaireData.optString("questionnaire_id"));

                    int uid = DrupalUserData.getData(op).getUid();

                    // The request carries the questionnaire ID, the current user's uid and the
                    // ID-to-answer JSON.
                    op.executeAction(new QuestionnaireRequest(qid, uid, mapJSONObject));
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };


    /**
     * Keeps a question's selected checkbox keys in the list its checkboxes share and writes that
     * list into the map on each change.
     */
    class OnCheckChanged implements CompoundButton.OnCheckedChangeListener {

        private String question_ID;
        private String ans;
        private ArrayList<String> ansList;

        public OnCheckChanged(String question_ID, ArrayList<String> ansList) {
            this.question_ID = question_ID;
            this.ansList = ansList;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox view ID is the option key.
            int aid = buttonView.getId();
            ans = Integer.toString(aid);
            if (isChecked) {
                if (!ansList.contains(ans)) {
                    ansList.add(ans);
                }
            } else {
                // Unchecking every box leaves an empty list, which checkRequire treats as
                // unanswered.
                if (ansList.contains(ans)) {
                    ansList.remove(ans);
                }
            }
            ansMap.put(question_ID, ansList);
        }
    }

    /**
     * Stores the single chosen radio key, replacing any earlier choice.
     */
    class OnRadioChanged implements RadioGroup.OnCheckedChangeListener {

        private String question_ID;
        private ArrayList<String> ansList;

        public OnRadioChanged(String question_ID, ArrayList<String> ansList) {
            this.question_ID = question_ID;
            this.ansList = ansList;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            ansList.clear();
            ansList.add(Integer.toString(group.getCheckedRadioButtonId()));
            ansMap.put(question_ID, ansList);
        }
    }

    /**
     * Mirrors an EditText's content into the answer map.
     */
    class TypeWatcher implements TextWatcher {

        private String question_ID;
        private String ans;
        private ArrayList<String> ansList;

        public TypeWatcher(String question_ID, ArrayList<String> ansList) {
            this.question_ID = question_ID;
            this.ansList = ansList;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ansList.clear();
            ans = s.toString();
            // Whitespace-only text counts as unanswered; other text is stored untrimmed as a
            // one-element list.
            if (ans.trim().length() == 0) {
                ansMap.put(question_ID, null);
            } else {
                ansList.add(ans);
                ansMap.put(question_ID, ansList);
            }
        }

    }
}
