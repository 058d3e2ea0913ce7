/*
 * Runs as a started Android service that turns start intents sent by Controller into action
 * executions on the main thread. Each intent carries a state extra and, for a start, the hash key
 * of a pooled request, which is passed to Controller.executeAction. When Singleton.debug is on, it
 * also keeps counts of started and waiting requests in an ongoing notification. Controller stops
 * the service once its request pool is empty, and onDestroy then removes the notification.
 */
package dli.model.singleton;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import dli.mepub.controller.R;

public class ActionService extends Service {

	/**
	 * Extra keys and state values shared with Controller, which builds the intents this service
	 * receives.
	 */
	public static final String Action = "request";
	public static final String ActionState = "state";
	public static final int ActionStart = 0;
	public static final int ActionWaiting = 1;
	public static final int ActionComplete = 2;
	
	private Controller controller;
	private NotificationManager notifyManager;
	private NotificationCompat.Builder  mBuilder;
	/**
	 * Counters are changed only when Singleton.debug is true, and they are used only for the
	 * notification text.
	 */
	private int started;
	private int waiting;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returns null because the service is only started and never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		Log.d(Singleton.MVCTrace, "ActionService onCreate");
		
		// The controller is read once, at creation, so Singleton must already hold one; otherwise
		// every later start command stops the service.
		controller = Singleton.getController();
		
		if(Singleton.debug)
		{
			started = 0;
			waiting = 0;
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.getApplicationContext());
			Intent resultIntent = new Intent();
			stackBuilder.addNextIntent(resultIntent);
			// The notification's tap intent wraps an empty Intent built through a task stack.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
			
			mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_sync).setOngoing(true)
				.setContentIntent(resultPendingIntent)
				.setContentTitle("ActionService")
				.setContentText("onCreate");
			notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The same notification id is reused by every update below and cancelled in onDestroy,
			// so only one notification is ever shown.
			notifyManager.notify(R.id.action_service_notify, mBuilder.build());
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		int res = 0;
		if(intent == null)
		{
			Log.d(Singleton.MVCTrace, "ActionService onStartCommand: null intent");
			// A null intent carries no request key, so the service stops instead of doing work.
			this.stopSelf();
			res = super.onStartCommand(intent, flags, startId);
		}
		else if(controller == null)
		{
			Log.d(Singleton.MVCTrace, "ActionService onStartCommand: null controller");
			this.stopSelf();
			res = super.onStartCommand(intent, flags, startId);
		}
		else
		{
			Log.d(Singleton.MVCTrace, "ActionService onStartCommand: "+intent.toString());
			
			// A missing state extra gives -1, which matches no case, so such an intent does
			// nothing but reach super.onStartCommand.
			switch(intent.getIntExtra(ActionState, -1))
			{
			case ActionStart:
				// The hash is the key Controller used to pool the request; if the extra is
				// missing, 0 is looked up and executeAction finds nothing unless a request happens
				// to hash to 0.
				int hash = intent.getIntExtra(Action, 0);
				controller.executeAction(hash);
				
				if(Singleton.debug)
				{
					started++;
					mBuilder.setContentText("已執行："+started+", 等候中："+waiting);
					notifyManager.notify(R.id.action_service_notify, mBuilder.build());
				}
				break;
				
			case ActionWaiting:
				if(Singleton.debug)
				{
					waiting++;
					mBuilder.setContentText("已執行："+started+", 等候中："+waiting);
					notifyManager.notify(R.id.action_service_notify, mBuilder.build());
				}
				break;
				
			case ActionComplete:	
				if(Singleton.debug)
				{
					// Undoes the increment made for ActionWaiting when Controller reports that a
					// waiting request has finished.
					waiting--;
					mBuilder.setContentText("已執行："+started+", 等候中："+waiting);
					notifyManager.notify(R.id.action_service_notify, mBuilder.build());
				}
				break;
			}
			
			res = super.onStartCommand(intent, flags, startId);
		}
		
		return res;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		Log.d(Singleton.MVCTrace, "ActionService onDestroy");
		
		// notifyManager is set only in debug mode, so it is fetched here; cancelling an id that
		// was never posted has no effect.
		if(notifyManager == null)
			notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		notifyManager.cancel(R.id.action_service_notify);
	}
}
