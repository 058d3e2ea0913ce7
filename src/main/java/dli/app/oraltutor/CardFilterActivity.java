package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.adapter.CardFilterAdapter;
import dli.app.oraltutor.adapter.MsgWallAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.GroupsData;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;

/**
 * 卡片篩選: the cards of the chosen filter (CardFilterAdapter's situation or card-type codes),
 * through the shared message wall.
 */
public class CardFilterActivity extends Activity implements IExcerpt {

	IOperationData op;
	View retry;
	private View loading;
	private MsgWallAdapter adapter;
	private CardFilterAdapter filterAdapter;
	private int position;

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
			ImageToast.makeNormal(CardFilterActivity.this, msg);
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
		setContentView(R.layout.card_filter);
		filterAdapter = new CardFilterAdapter(this);
		GridView filterGrid = (GridView) findViewById(R.id.filterGrid);
		filterGrid.setAdapter(filterAdapter);
		filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				position = pos;
				load();
			}
		});
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(new CardFilterRetryListener(this));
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

	private void load() {
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			retry.setVisibility(View.GONE);
			refresh();
		}
	}

	/**
	 * Sends the chosen filter's list request again, in the class in use (all classes when none is).
	 */
	void refresh() {
		setTitle(filterAdapter.getItemString(position));
		int gid = GroupsData.getData(op).getInUse();
		MsgWallData msgWall = MsgWallData.getData(op);
		// This request goes on from the wall's page; its first page is asked for by going back to -1.
		msgWall.setPageNo(-1);
		op.executeAction(new MsgRequest(gid > 0 ? gid : 0,
				new JSONArray().put((int) filterAdapter.getItemId(position)), null));
	}

	private void showRetry(String msg) {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
