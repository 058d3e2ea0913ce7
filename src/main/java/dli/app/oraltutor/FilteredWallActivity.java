package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
 * retry listener and its list request, which a scroll to the list's end sends again for the next page.
 */
abstract class FilteredWallActivity extends Activity implements IExcerpt {

	IOperationData op;
	View retry;
	private View loading;
	private MsgWallAdapter adapter;
	private boolean isLoading;
	private boolean hasMore;

	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgListLoaded(boolean pager) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			// A full list load means no further page is pending.
			hasMore = false;
			// A reset first fires a load without pager; the list itself follows.
			if (pager) loadStop();
		}

		@Override
		public void onMsgListProgress(int count, int total) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			// For example, 20 of 45 cards loaded leaves more to fetch.
			hasMore = count < total;
			loadStop();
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

	/** Sends the screen's list request: its first page on reset, else the next page. */
	protected abstract void sendRequest(boolean reset);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateWall sets the content view, so it must run before the views are looked up.
		onCreateWall();
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(retryListener());
		adapter = new MsgWallAdapter(this, null, getClass().getName());
		((ListView) findViewById(R.id.msgList)).setAdapter(adapter);
		((ListView) findViewById(R.id.msgList)).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 捲到最後一張卡片且還有下一頁時, 載入下一頁
				if (hasMore && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadStart();
					sendRequest(false);
				}
			}
		});
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		// The adapter needs op too, and it isn't set until Singleton hands it over.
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
		isLoading = true;
		loading.setVisibility(View.VISIBLE);
	}

	void loadStop() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	void load() {
		// This loads only when logged in (uid > 0). Otherwise userListener starts it after the
		// login.
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			retry.setVisibility(View.GONE);
			sendRequest(true);
		}
	}

	private void showRetry(String msg) {
		// Clearing isLoading lets scrolling ask for pages again after the retry.
		loadStop();
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
