/*
 * Lists the contact-book cards of one day. The day starts as today and changes with the date
 * picker. Each change recomputes inDate and reloads the list. Every list request then sends that
 * day together with the reset flag it is given.
 */
package dli.app.oraltutor;

import android.view.View;
import android.widget.DatePicker;

import dli.actor.msg.MsgRequest;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 聯絡簿: the contact-book cards of the chosen day, through the shared message wall.
 */
public class ContactBookActivity extends FilteredWallActivity {

	/** The chosen day: its 00:00 in seconds, sent as "date". */
	long inDate;

	@Override
	protected void onCreateWall() {
		setContentView(R.layout.contact_book);
		setTitle(R.string.filter_contactbook);
		Calendar today = Calendar.getInstance();
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
		// inDate is set before the picker is wired, so a load on resume that happens before any
		// change asks for today.
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				setDate(year, month, day);
				load();
			}
		});
	}

	@Override
	protected View.OnClickListener retryListener() {
		return new ContactBookRetryListener(this);
	}

	private void setDate(int year, int month, int day) {
		// month is zero-based, as both Calendar and DatePicker use it. Midnight is taken in the
		// default time zone and divided by 1000 to get seconds.
		inDate = new GregorianCalendar(year, month, day).getTimeInMillis() / 1000;
	}

	@Override
	protected void sendRequest(boolean reset) {
		// reset is passed straight through, so the wall asks for the first page or the next one of
		// the same day.
		op.executeAction(new MsgRequest(null, inDate, null, false, reset));
	}
}
