package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import dli.app.oraltutor.adapter.MsgWallAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

/**
 * A wall of filtered cards through the shared message wall: the notice, homework, contact-book and
 * card-filter screens. Each gives its layout (with the views "loading", "retry" and "msgList"), its
 * retry listener and its list request.
 */
abstract class FilteredWallActivity extends Activity implements IExcerpt {

	IOperationData op;
	View retry;
	private View loading;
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
			ImageToast.makeNormal(FilteredWallActivity.this, msg);
		}
	};

	// 登入後載入 (a retry before the first load restarts the login flow)
	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLogin(boolean isLogin) {
			if (isLogin) load();
		}
	};

	/** Sets the content view and title, and wires the screen's own controls. */
	protected abstract void onCreateWall();

	protected abstract View.OnClickListener retryListener();

	/** Sends the screen's list request. */
	protected abstract void sendRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateWall();
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(retryListener());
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

	void loadStart() {
		loading.setVisibility(View.VISIBLE);
	}

	void load() {
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			retry.setVisibility(View.GONE);
			sendRequest();
		}
	}

	private void showRetry(String msg) {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
