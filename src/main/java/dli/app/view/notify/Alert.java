/*
 * Shows a plain message dialog, built from either text or a string resource, with a single neutral
 * close button.
 */
package dli.app.view.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 簡化使用Notification
 *
 */
public class Alert {

	/** 關閉事件 */
	private static DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	};

	/** 簡易Alert */
	public static void show(Context context, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(msg);
		// The shared listener does nothing, because the dialog dismisses itself when the neutral
		// button is pressed, so neither overload needs its own dismiss call.
		alert.setNeutralButton("關閉", close);	
		alert.show();
	}
	
	/** 簡易Alert */
	public static void show(Context context, int resMsg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(resMsg);
		alert.setNeutralButton("關閉", close);	
		alert.show();
	}
}
