/*
 * Holds one questionnaire as a JSONObject and announces its load, the answer-send result,
 * questionnaire errors and network errors through Singleton.dispatchEvent under EVENT. Each setter
 * or error method writes a Bundle, and QuestionnaireListener.onEvent reads the same keys back into
 * an empty hook that subclasses override.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONObject;

public class QuestionnaireData {

    public static String EVENT = "dli.model.QuestionnaireData.EVENT";
    /**
     * The codes 0, 2, 9 and 10 are used here, and each must match one case in onEvent.
     */
    private static final int EVENT_QUESTIONNAIRE_LOAD = 0;

    private static final int EVENT_QUESTIONNAIRE_ERROR = 2;
    private static  final int EVENT_NET_ERROR = 9;
    private static final int EVENT_ANS_SEND = 10;
    /**
     * Starts as an empty object, so getQuestionnaireDate returns something usable before any load.
     */
    private JSONObject questionnaireData = new JSONObject();

    /**
     * Stores the given object as it is, null included, then sends a load event whose isLoad is
     * always true.
     */
    public void setQuestionnaireDate(JSONObject questionnaireData){
        this.questionnaireData = questionnaireData;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad",true);
        Singleton.dispatchEvent(EVENT,EVENT_QUESTIONNAIRE_LOAD,bundle);
    }

    public JSONObject getQuestionnaireDate() {
        return questionnaireData;
    }

    /**
     * Dispatches the answer-send event with msg and changes no state.
     */
    public void sendAnsIsSuccess(String msg){
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        Singleton.dispatchEvent(EVENT,EVENT_ANS_SEND,bundle);
    }


    /**
     * Both error methods use the errorMsg key, and onEvent reads that key for each of them.
     */
    public void questionnaireError(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_QUESTIONNAIRE_ERROR,bundle);
    }

    public void netError(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR,bundle);
    }


    public static class QuestionnaireListener extends EventListener {

        @Override
        public String getListen() {
            return QuestionnaireData.EVENT;
        }

        public void onQuestionnaireDataLoaded(boolean isLoad){

        }
        public void onQuestionnaireDataLoadError(String errorMsg){

        }

        public void sendAndIsSuccess(String msg){

        }

        public void onNetError(String errorMsg){

        }

        /**
         * Codes with no case fall through the switch with no hook called.
         */
        @Override
        protected void onEvent(int event, Bundle parameters) {
            switch (event){
                case EVENT_QUESTIONNAIRE_LOAD:
                    onQuestionnaireDataLoaded(parameters.getBoolean("isLoad"));
                    break;
                case EVENT_QUESTIONNAIRE_ERROR:
                    onQuestionnaireDataLoadError(parameters.getString("errorMsg"));
                    break;
                case EVENT_ANS_SEND:
                    sendAndIsSuccess(parameters.getString("msg"));
                    break;
                case EVENT_NET_ERROR:
                    onNetError(parameters.getString("errorMsg"));
                    break;
            }
        }
    }

    public interface IQuestionnaireOperationDate{
        QuestionnaireData getQuestionnaireData();
    }

    /**
     * True only for an IQuestionnaireOperationDate that returns a non-null instance; getData
     * returns null otherwise.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof IQuestionnaireOperationDate && ((IQuestionnaireOperationDate) data).getQuestionnaireData() != null;
    }

    public static QuestionnaireData getData(IOperationData data) {
        return (data != null && data instanceof IQuestionnaireOperationDate) ? ((IQuestionnaireOperationDate) data).getQuestionnaireData() : null;
    }
}
