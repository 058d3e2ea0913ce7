// Stand-in for the Baidu push SDK's PushManager (push service, not rebuilt): startWork binds at once and
// answers as the Baidu service does, with the bind result (a user id made here and kept for this device)
// broadcast to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    /**
     * Ignores apiKey and loginType, which the real SDK sends to Baidu.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("com.baidu.android.pushservice", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        if (userId.length() == 0) {
            userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", userId).commit();
        }
        String content = "{\"response_params\":{\"user_id\":\"" + userId + "\"}}";
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("content", content.getBytes());
        context.sendBroadcast(intent);
    }
}
