/*
 * Base receiver that handles only broadcasts whose action equals getListen(), passing the integer
 * "eventType" extra and the remaining extras to onEvent.
 */
package dli.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class EventListener extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("MVC", "EventListener onReceive: " + intent.toString());

		if (onListen(intent.getAction())) {
			// A missing "eventType" extra gives -1; it is removed first so the bundle passed to
			// onEvent holds only the other extras.
			int eventType = intent.getIntExtra("eventType", -1);
			intent.removeExtra("eventType");

			onEvent(eventType, intent.getExtras());
		}
	}
	
	private boolean onListen(String action) {
		return action.equals(getListen());
	}

	public abstract String getListen();
	protected abstract void onEvent(int eventType, Bundle data);
}
