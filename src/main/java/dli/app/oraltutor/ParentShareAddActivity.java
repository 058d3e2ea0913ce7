/*
 * Edits one parent share entry and sends it. The group id, share id, return screen, title and
 * starting text come from the intent. When the operation data arrives, the share content is
 * requested by group. The load callback may replace the text and enables or blocks Send depending
 * on whether the share is full. A successful send returns to returnSite and closes this screen. An
 * error re-enables Send.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dli.actor.msg.MsgRequest;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

/**
 * 家長分享
 * Edits and sends the user's entry of a group's parent share (the card gives the group and the
 * share), then returns to the screen named by "returnSite".
 */
public class ParentShareAddActivity extends Activity implements IExcerpt {

	IOperationData op;
	int gid;
	int parentShareId;
	String returnSite;
	EditText parentContent;
	Button parentSend;
	TextView parentState;

	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgParentLoadContent(String task, boolean finish, String status, int count) {
			// MsgWallData hands the share's total in status and its own status in count.
			if (!"".equals(task)) {
				// An empty task keeps the starting text taken from the intent.
				parentContent.setText(task);
			}
			// 已額滿時只有已分享過的人 (count 1) 可以修改
			boolean canSend = !finish || count == 1;
			// For example, finish true with count 0 disables Send and shows the full message.
			// finish true with count 1, or finish false, allows sending.
			parentSend.setEnabled(canSend);
			parentState.setText(canSend ? "" : getString(R.string.parent_share_full));
		}

		@Override
		public void onMsgParentShareAdd() {
			Intent intent = new Intent();
			intent.setClassName(ParentShareAddActivity.this, returnSite);
			// If returnSite is already in the back stack, the screens above it are removed and
			// that existing instance receives the intent instead of a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		public void onMsgError(String msg) {
			parentSend.setEnabled(true);
			ImageToast.makeNormal(ParentShareAddActivity.this, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_share_add);
		Intent intent = getIntent();
		gid = intent.getIntExtra("gid", 0);
		parentShareId = intent.getIntExtra("parentShareId", 0);
		returnSite = intent.getStringExtra("returnSite");
		setTitle(intent.getStringExtra("defaultGroupName"));
		parentContent = (EditText) findViewById(R.id.parentContent);
		parentContent.setText(intent.getStringExtra("defaultContent"));
		parentState = (TextView) findViewById(R.id.parentState);
		parentSend = (Button) findViewById(R.id.parentSend);
		parentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send stays disabled while the request runs. Only onMsgError enables it again,
				// and success closes the screen.
				parentSend.setEnabled(false);
				op.executeAction(new MsgRequest(gid, parentContent.getText().toString(), parentShareId));
			}
		});
		// The listener is attached in onCreate and removed in onDestroy, so the send result
		// arrives even while another screen covers this one.
		Singleton.addListener(this, msgListener);
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		op.executeAction(new MsgRequest(gid));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singleton.removeListener(this, msgListener);
	}
}
