package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.adapter.MsgWallAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 聯絡簿: the contact-book cards of the chosen day, through the shared message wall.
 */
public class ContactBookActivity extends Activity implements IExcerpt {

	IOperationData op;
	/** The chosen day: its 00:00 in seconds, sent as "date". */
	long inDate;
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
			ImageToast.makeNormal(ContactBookActivity.this, msg);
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
		setContentView(R.layout.contact_book);
		setTitle(R.string.filter_contactbook);
		Calendar today = Calendar.getInstance();
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				setDate(year, month, day);
				load();
			}
		});
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(new ContactBookRetryListener(this));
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

	private void setDate(int year, int month, int day) {
		inDate = new GregorianCalendar(year, month, day).getTimeInMillis() / 1000;
	}

	void loadStart() {
		loading.setVisibility(View.VISIBLE);
	}

	private void load() {
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			retry.setVisibility(View.GONE);
			op.executeAction(new MsgRequest(null, inDate, null, false, true));
		}
	}

	private void showRetry(String msg) {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
