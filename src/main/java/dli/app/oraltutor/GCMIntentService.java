/*
 * Handles GCM callbacks. Each incoming push becomes a notification with a custom layout that shows
 * the app name, the message's contentText and the current time, and opens MainActivity when
 * tapped. On registration the service marks the device as registered, keeps the id and adds itself
 * to Singleton. The id is sent as a PushMsgRequest once setOperationData supplies operation data.
 * Unregistration clears the registered flag.
 */
package dli.app.oraltutor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import dli.actor.user.PushMsgRequest;
import dli.controller.IExcerpt;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService implements IExcerpt {

	/**
	 * Static notification id, shared by all instances and raised after each message, so a new push
	 * adds a notification instead of replacing the last one.
	 */
	private static int count = 0;

	/**
	 * Registration id waiting to be sent; null once it has been sent or if registration has not
	 * happened.
	 */
	private String regId;
	private IOperationData op;

	public GCMIntentService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e("onDestroy:", "");
	}

	public GCMIntentService(String... senderIds) {
		super(senderIds);
	}

	@Override
	protected void onError(Context arg0, String arg1) {

	}

	@SuppressLint("SimpleDateFormat") @Override
	protected void onMessage(Context context, Intent intent) {
		String title = getString(R.string.app_name);
		String body = intent.getStringExtra("contentText");

		int icon = R.drawable.ic_launcher;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and clears
		// activities above it instead of stacking a new copy.
		Intent ni = new Intent(context, MainActivity.class);
		ni.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendIntent = PendingIntent
				.getActivity(context, 0, ni, 0);

		Notification noti = new NotificationCompat.Builder(context)
				.setContentIntent(pendIntent)
				.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(icon)
				.setAutoCancel(true).build();

		// 24-hour hours and minutes, for example 14:05, shown as the time of the push.
		String currentDateTimeString = new SimpleDateFormat("HH:mm")
				.format(new Date());

		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification);
		rv.setTextViewText(R.id.noti_title, title);
		rv.setTextViewText(R.id.noti_text, body);
		rv.setTextViewText(R.id.noti_time, currentDateTimeString);
		rv.setImageViewResource(R.id.noti_image, icon);
		// Swaps the builder's default layout for the custom RemoteViews filled in above.
		noti.contentView = rv;
		// Posts under the current count and then increments it: the first push uses id 0, the next
		// id 1.
		nm.notify(count++, noti);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		GCMRegistrar.setRegisteredOnServer(context, true);
		this.regId = regId;

		Singleton.addExcerpt(getApplicationContext(), this);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		GCMRegistrar.setRegisteredOnServer(context, false);
		
		Log.e("onUnregistered:", regId);
	}

	@Override
	public void setOperationData(IOperationData op) {
		this.op = op;

		// Sends the stored id once, then clears it, so a later call does not send it again; if no
		// registration has happened yet, nothing is sent.
		if (regId != null) {
			this.op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_ADD_REGID, regId, 1));
			regId = null;
		}
	}
}
