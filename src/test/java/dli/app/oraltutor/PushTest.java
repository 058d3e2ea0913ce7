/*
 * Checks push registration at login under each locale, and the notification built from an incoming
 * GCM message. Under en-US, login registers with GCM, and the server's reg_ids table gets the
 * device's registration id for student01 under key_source 1. Under zh-CN, it is key_source 3 that
 * gets the id saved in the "PushMsgInfo" preferences. Each test also asserts that the other source
 * stays empty.
 */
package dli.app.oraltutor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private DrupalStandIn server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The registration the server keeps for this push service (key_source 1 GCM, 3 Baidu), or null. */
    private JSONObject registered(int keySource) {
        // Rethrows JSONException unchecked, so callers, including the wait conditions, need not
        // handle it.
        try {
            return server.find("reg_ids", "key_source", keySource);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aLoginRegistersWithGcmAndTheDevicesIdReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.storeAccount("student01", "pass01");
        // With an account stored, opening the main activity starts the login, and registration
        // follows it.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntil(() -> registered(1) != null);

        assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
        assertEquals(GCMRegistrar.getRegistrationId(app), registered(1).getString("reg_id"));
        // Uid 2 is student01, so the id is stored against the logged-in user.
        assertEquals(2, registered(1).getInt("uid"));
        assertNull(registered(3));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void underZhCnALoginBindsWithBaiduAndTheBoundIdReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.storeAccount("student01", "pass01");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntil(() -> registered(3) != null);

        // The bound id is read from the app's own preferences, then compared with what the server
        // stored.
        String bound = app.getSharedPreferences("PushMsgInfo", 0).getString("user_id", "");
        assertFalse(bound.isEmpty());
        assertEquals(bound, registered(3).getString("reg_id"));
        assertEquals(2, registered(3).getInt("uid"));
        assertNull(registered(1));
    }

    @Test
    public void aGcmMessagePostsANotificationWithItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Action, package and category match what a GCM message carries, so the app's receiver
        // takes it. The text travels in the contentText extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("contentText", "Homework 3 is due tomorrow"));
        AppHost.runUntil(() -> shadowOf(nm).size() > 0);

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification uses custom remote views. Applying them inflates a real view, so its
        // title and text can be read.
        View shown = n.contentView.apply(app, null);
        assertEquals("Homework 3 is due tomorrow", ((TextView) shown.findViewById(R.id.noti_text)).getText().toString());
        assertEquals(app.getString(R.string.app_name), ((TextView) shown.findViewById(R.id.noti_title)).getText().toString());
        // the notification names no channel, which Android drops for apps that target 26 or later
        assertNull(n.getChannelId());
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
    }
}
