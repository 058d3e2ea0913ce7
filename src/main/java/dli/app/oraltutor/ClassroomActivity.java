package dli.app.oraltutor;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import dli.actor.api.socket.SocketClientRequest;
import dli.app.view.notify.ImageToast;
import dli.controller.ExamDataController;
import dli.model.operationdata.exam.ExamOperationData;
import dli.ui.page.IdentityView;
import dli.ui.page.LoginView;
import dli.ui.page.ResultView;
import dli.ui.page.RuleView;
import dli.ui.page.SocketView;

/**
 * 課堂: the classroom exam on an ExamDataController, one view at a time by the exam's status: the
 * connection panel while unbound or waiting for the server, the student chooser once the class is
 * loaded, the rules once the server confirms the student, the login, the result. Leaving it
 * disconnects.
 */
public class ClassroomActivity extends Activity implements ExamOperationData.ExamStatusChangeListener {

	ExamDataController exam;
	ExamOperationData op;
	SocketView socketView;
	IdentityView identityView;
	RuleView ruleView;
	LoginView loginView;
	View shown;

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
		registerReceiver(exam.getNetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		op.addExamStatusListener(this);
	}

	@Override
	public void onExamStatusChangeChange(int status) {
		switch (status) {
		case ExamOperationData.STATUS_UNBIND:
		case ExamOperationData.STATUS_BIND:
			show(socketView);
			break;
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
		if (shown != view) {
			shown = view;
			setContentView(view);
		}
	}

	@Override
	protected void onDestroy() {
		op.removeExamStatusListener(this);
		op.executeAction(new SocketClientRequest(SocketClientRequest.ACTION_STOP_SOCKET_CLIENT));
		unregisterReceiver(exam.getNetworkReceiver());
		super.onDestroy();
	}
}
