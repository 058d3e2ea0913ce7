// Stand-in for the GCM client library's GCMBroadcastReceiver (push service, not rebuilt): it takes the
// GCM intents (a registration, a message) and starts the app's GCMIntentService with them.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // No wake lock is taken here, unlike the library's receiver.
        context.startService(intent);
    }
}
