// Stand-in for the Baidu push SDK's PushManager (push service, not rebuilt): no push channel is opened here.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
