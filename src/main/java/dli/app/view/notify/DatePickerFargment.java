/*
 * Opens a date picker on today's date. The first time a date is confirmed, it logs that day's
 * local-midnight timestamp in milliseconds, and the fired flag keeps a second callback for the
 * same dialog from logging again.
 */
package dli.app.view.notify;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFargment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private DatePickerDialog dialogDate = null;
	private boolean fired;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// This is reset on every dialog creation, so each newly shown dialog logs exactly once.
		fired = false;
		dialogDate = new DatePickerDialog(getActivity(), this, year, month, day);
		
		return dialogDate;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (!fired) {			
			Calendar calendar = new GregorianCalendar(year, month, day);
			long timestamp = calendar.getTimeInMillis();
			Log.w("trace", "time: " + timestamp);
			fired = true;
		}
	}

}
