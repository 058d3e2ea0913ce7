package dli.app.oraltutor;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import dli.actor.api.socket.SocketClientRequest;
import dli.app.view.notify.ImageToast;
import dli.controller.ExamDataController;
import dli.model.operationdata.book.BookOperationData;
import dli.model.operationdata.exam.ExamOperationData;
import dli.ui.page.IdentityView;
import dli.ui.page.LoginView;
import dli.ui.page.ResultView;
import dli.ui.page.RuleView;
import dli.ui.page.SocketView;
import dli.ui.pageitem.QuestionItem;
import dli.vo.book.IBookData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 課堂: the classroom exam on an ExamDataController, one view at a time by the exam's status: the
 * connection panel while unbound or waiting for the server, the student chooser once the class is
 * loaded, the rules once the server confirms the student, the login, the activity's book once it is
 * loaded (its pages; an exam's answers go into the student's answer log and its total into the
 * student's score), the result. Leaving it disconnects.
 */
public class ClassroomActivity extends Activity implements ExamOperationData.ExamStatusChangeListener,
		BookOperationData.BookDataChangeListener {

	ExamDataController exam;
	ExamOperationData op;
	SocketView socketView;
	IdentityView identityView;
	RuleView ruleView;
	LoginView loginView;
	ViewPager pages;
	View shown;

	private QuestionItem.ExamListener examListener = new QuestionItem.ExamListener() {
		@Override
		public void onQuestionDone(boolean isCorrect, int score, JSONObject log) {
			// Each finished question's log is appended to the user data's "logs".
			op.getUserData().optJSONArray("logs").put(log);
		}

		@Override
		public void onExamDone(int totalQuiz, int totalScore) {
			try {
				// The total is stored nested: a score of 80 becomes
				// {"totalScore":{"totalScore":80}}.
				op.getUserData().put("totalScore", new JSONObject().put("totalScore", totalScore));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRemainClickChange(int remainClick) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exam = new ExamDataController(this);
		op = exam.getOperationData();
		socketView = new SocketView(this, op);
		identityView = new IdentityView(this, op);
		ruleView = new RuleView(this);
		ruleView.setOperationData(op);
		loginView = new LoginView(this);
		loginView.setOperationData(op);
		// This receiver is unregistered in onDestroy; the two must stay paired.
		registerReceiver(exam.getNetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		op.addExamStatusListener(this);
		op.addBookDataChangeListener(this);
	}

	@Override
	public void onBookDataChange(IBookData vo) {
		pages = new ViewPager(this);
		// Each book load gets a new pager showing the exam pages with this screen's listener.
		pages.setAdapter(new ExamPageAdapter(this, op, examListener));
		show(pages);
	}

	@Override
	public void onExamStatusChangeChange(int status) {
		switch (status) {
		case ExamOperationData.STATUS_UNBIND:
		case ExamOperationData.STATUS_BIND:
			show(socketView);
			break;
		// A refused student is told so and goes back to the chooser.
		case ExamOperationData.STATUS_SEVER_IDENTITY_NOT_OK:
			ImageToast.makeNormal(this, R.string.identity_refused);
			show(identityView);
			break;
		case ExamOperationData.STATUS_DATA_OK:
			show(identityView);
			break;
		case ExamOperationData.STATUS_IDENTITY:
			show(ruleView);
			break;
		case ExamOperationData.STATUS_RULE:
			show(loginView);
			break;
		case ExamOperationData.STATUS_RESULT:
			show(new ResultView(this, op));
			break;
		}
	}

	private void show(View view) {
		// The content is set only when the view changes, so a repeated status doesn't rebuild the
		// screen.
		if (shown != view) {
			shown = view;
			setContentView(view);
		}
	}

	@Override
	protected void onDestroy() {
		// The status listener is dropped before the socket is stopped, so the stop's own status
		// changes no longer switch views.
		op.removeExamStatusListener(this);
		op.executeAction(new SocketClientRequest(SocketClientRequest.ACTION_STOP_SOCKET_CLIENT));
		unregisterReceiver(exam.getNetworkReceiver());
		super.onDestroy();
	}
}
