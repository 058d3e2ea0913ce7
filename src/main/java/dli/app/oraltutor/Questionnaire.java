/*
 * Shows one questionnaire. It is requested by qid and status as soon as the operation data
 * arrives. Each successful load builds a new Question form from the loaded JSON and puts it in the
 * scroll view. A load or network error shows the retry view and a toast. sendAndIsSuccess turns
 * the two known results into their string resources and shows any other message as it is. The
 * listener lives from onCreate to onDestroy.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import dli.actor.questionnaire.QuestionnaireRequest;
import dli.app.oraltutor.extend.Question;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.QuestionnaireData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

/**
 * 問卷
 * Loads the questionnaire of a questionnaire card (the card gives qid, status and isOpened), shows
 * it as a Question form and tells how sending the answers went.
 */
public class Questionnaire extends Activity implements IExcerpt {

	View retry;
	IOperationData op;
	int qid;
	/**
	 * Holds the card's "status" extra, passed unchanged to QuestionnaireRequest.
	 */
	int state;
	private boolean isOpened;
	private ScrollView questionnaireScroll;

	private QuestionnaireData.QuestionnaireListener questionnaireListener = new QuestionnaireData.QuestionnaireListener() {
		@Override
		public void onQuestionnaireDataLoaded(boolean isLoad) {
			// A new form for every load, so a reload after retry does not add the questions twice.
			Question question = new Question(Questionnaire.this);
			question.setJSONObject(QuestionnaireData.getData(op).getQuestionnaireDate());
			question.setOP(op);
			question.setIsOpened(isOpened);
			question.init();
			// A ScrollView can hold only one direct child, so the old form must be removed before
			// the new one is added.
			questionnaireScroll.removeAllViews();
			questionnaireScroll.addView(question);
		}

		@Override
		public void onQuestionnaireDataLoadError(String errorMsg) {
			showRetry(errorMsg);
		}

		@Override
		public void onNetError(String errorMsg) {
			showRetry(errorMsg);
		}

		@Override
		public void sendAndIsSuccess(String msg) {
			if ("Success".equals(msg)) {
				ImageToast.makeNormal(Questionnaire.this, R.string.questionnaire_SendSuccess);
			} else if ("AlreadyDone".equals(msg)) {
				ImageToast.makeNormal(Questionnaire.this, R.string.questionnaire_IsCompleted);
			} else {
				// Any other text, such as a server message, is shown as it arrives.
				ImageToast.makeNormal(Questionnaire.this, msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire);
		setTitle(R.string.menu_questionnaire);
		Intent intent = getIntent();
		qid = intent.getIntExtra("qid", 0);
		state = intent.getIntExtra("status", 0);
		isOpened = intent.getBooleanExtra("isOpened", false);
		questionnaireScroll = (ScrollView) findViewById(R.id.questionnaireScroll);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(new QuestionnaireRetryListener(this));
		Singleton.addListener(this, questionnaireListener);
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		op.executeAction(new QuestionnaireRequest(qid, state));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singleton.removeListener(this, questionnaireListener);
	}

	private void showRetry(String msg) {
		// The retry view is shown, and any form already displayed stays in place.
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
