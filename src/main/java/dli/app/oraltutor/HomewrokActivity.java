package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.adapter.MsgWallAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

/**
 * 作業牆: the homework cards of the chosen state, through the shared message wall.
 */
public class HomewrokActivity extends Activity implements IExcerpt {

	IOperationData op;
	View retry;
	private View loading;
	private RadioGroup stateRg;
	private MsgWallAdapter adapter;

	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgListLoaded(boolean pager) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			// A reset first fires a load without pager; the list itself follows.
			if (pager) loading.setVisibility(View.GONE);
		}

		@Override
		public void onMsgListProgress(int count, int total) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			loading.setVisibility(View.GONE);
		}

		@Override
		public void onMsgUpdate(int id) {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onMsgListError(String msg) {
			showRetry(msg);
		}

		@Override
		public void onNetError(String msg) {
			showRetry(msg);
		}

		@Override
		public void onMsgError(String msg) {
			ImageToast.makeNormal(HomewrokActivity.this, msg);
		}
	};

	// 登入後載入 (a retry before the first load restarts the login flow)
	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLogin(boolean isLogin) {
			if (isLogin) load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework);
		setTitle(R.string.menu_homework);
		stateRg = (RadioGroup) findViewById(R.id.stateRg);
		stateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				load();
			}
		});
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(new HomeworkRetryListener(this));
		adapter = new MsgWallAdapter(this, null, getClass().getName());
		((ListView) findViewById(R.id.msgList)).setAdapter(adapter);
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		adapter.setOperationData(op);
	}

	// The wall's model is shared with the other walls: listen only while shown, reload on return.
	@Override
	protected void onResume() {
		super.onResume();
		Singleton.addListener(this, msgListener);
		Singleton.addListener(this, userListener);
		load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Singleton.removeListener(this, msgListener);
		Singleton.removeListener(this, userListener);
	}

	/**
	 * The chosen state: "1" undone, "2" done, "3" commented and not signed, "4" read (the buttons'
	 * tags), or null for "all": then no state is sent and the whole wall comes.
	 */
	String getHomeworkStateCode() {
		View state = findViewById(stateRg.getCheckedRadioButtonId());
		return state == null ? null : (String) state.getTag();
	}

	void loadStart() {
		loading.setVisibility(View.VISIBLE);
	}

	private void load() {
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			retry.setVisibility(View.GONE);
			op.executeAction(new MsgRequest(getHomeworkStateCode(), 0L, null, false, true));
		}
	}

	private void showRetry(String msg) {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
