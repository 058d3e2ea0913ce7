/*
 * Handles the retry button on the Questionnaire screen. It hides the button, then restarts through
 * Singleton when there is no operation data or no logged-in user. Otherwise it sends the
 * questionnaire request again with the screen's qid and state.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.questionnaire.QuestionnaireRequest;
import dli.model.DrupalUserData;
import dli.model.singleton.Singleton;

class QuestionnaireRetryListener implements View.OnClickListener {
    final Questionnaire questionnaire;

    QuestionnaireRetryListener(Questionnaire owner) {
        questionnaire = owner;

    }

    @Override
    public void onClick(View view) {
        questionnaire.retry.setVisibility(View.GONE);
        // The null check on op comes first, so DrupalUserData.getData is never called with a null
        // op.
        if (questionnaire.op == null || DrupalUserData.getData(questionnaire.op).getUserData() == null) {
            //離線登錄
            Singleton.restart();
        } else {
            //上線登錄
            questionnaire.op.executeAction(new QuestionnaireRequest(questionnaire.qid, questionnaire.state));
        }
    }
}
