/*
 * Carries the parameters for loading a questionnaire or uploading its answers. Each constructor
 * fixes the action type that QuestionnaireActor dispatches on and fills only its own fields,
 * leaving the rest at 0 or null.
 */
package dli.actor.questionnaire;

import dli.actor.book.ActionRequest;

import org.json.JSONObject;

public class QuestionnaireRequest extends ActionRequest {
    public final static int ACTION_QUESTIONNAIRE_LOAD = 1;
    public final static int ACTION_ANS_SEND = 10;

    private int questionnaireID;
    private int status; // questionnaire_id, status
    private int uid;
    /**
     * The answer JSON, sent as the questions field; it stays null for load requests.
     */
    private JSONObject questions;


    //用來「下載」Questionnaire
    public QuestionnaireRequest(int qId,int status) {
        super();
        this.actionType = ACTION_QUESTIONNAIRE_LOAD;
        this.questionnaireID = qId;
        this.status = status;
    }
    //用來「上傳」Questionnaire的答案
    public QuestionnaireRequest(int qId ,int uid , JSONObject ans){
        super();
        this.actionType = ACTION_ANS_SEND;
        this.questionnaireID = qId;
        this.uid = uid;
        this.questions = ans;
    }

    public int getQuestionnaireID(){
        return this.questionnaireID;
    }

    public int getQuestionnaireStatus(){ return this.status;}

    public int getUID(){ return this.uid;}

    public JSONObject getQuestions() {
        return questions;
    }
}
