/*
 * Checks how the app starts against the server that AppHost.serve starts. Each test leaves
 * accounts in the Oral_Tutor preferences, builds MainActivity and waits for an outcome: the action
 * bar title naming the user, an error toast, or a record on the server. The tests cover one stored
 * account in use, several accounts with none in use, a wrong password, and a push registration id
 * that arrives by broadcast before the app runs.
 */
package dli.app.oraltutor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    @Test
    public void storedAccountInUseLogsInAndTheTitleShowsTheUser() throws Exception {
        // the account list as the app's earlier version stored it; the start moves it into SQLite
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE);
        // inUse is the index into accountList, so 0 picks the only entry.
        prefs.edit().putString("accountList", "[{\"account\":\"student01\",\"pass\":\"pass01\"}]").putInt("inUse", 0).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // String.valueOf turns a null title into "null", so the wait keeps polling instead of
        // throwing until the title is set after login.
        AppHost.runUntil(() -> "Lin Mei".equals(String.valueOf(main.getActionBar().getTitle())));

        assertEquals(2, main.user.getInt("uid"));
        assertEquals(2, prefs.getInt("uid", -1));
        // Once moved, the old accountList key is gone from the preferences.
        assertFalse(prefs.contains("accountList"));
    }

    @Test
    public void storedAccountsWithNoneInUseMoveOnceAndTheFirstLogsIn() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE);
        // inUse -1 selects no account from the list.
        prefs.edit().putString("accountList", "[{\"account\":\"student01\",\"pass\":\"pass01\"},"
                + "{\"account\":\"student02\",\"pass\":\"pass02\"}]").putInt("inUse", -1).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runUntil(() -> "Lin Mei".equals(String.valueOf(main.getActionBar().getTitle())));
        assertEquals(2, prefs.getInt("uid", -1));
        // Both stored accounts were moved, and the first (student01, shown as Lin Mei with uid 2)
        // is the one logged in.
        assertEquals(2, dli.model.AccountsData.getData(main.op).getAccounts().length());
    }

    @Test
    public void storedAccountWithAWrongPasswordTellsTheError() throws Exception {
        AppHost.storeAccount("student01", "wrong");
        Robolectric.buildActivity(MainActivity.class).setup();
        // String.valueOf maps a missing toast to "null", which keeps the condition false until the
        // error toast appears.
        AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong username or password."));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void pushBindIdIsSavedAndSentOnceTheAppRuns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast's content extra carries JSON bytes whose response_params.user_id is the id
        // to keep.
        Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("content", "{\"response_params\":{\"user_id\":\"baidu-7\"}}".getBytes());
        // before the app has started: the id is kept for later, nothing is sent
        app.sendBroadcast(bind);
        // Running pending work here makes the receiver's save finish before the preference is
        // read.
        AppHost.run();
        assertEquals("baidu-7", app.getSharedPreferences("PushMsgInfo", 0).getString("user_id", null));

        // the login's push check sends the kept id
        AppHost.storeAccount("student01", "pass01");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntil(() -> registered("baidu-7") != null);
        assertEquals(3, registered("baidu-7").getInt("key_source"));
    }

    /**
     * Wraps the checked JSONException in an unchecked one so callers need not handle it.
     */
    private org.json.JSONObject registered(String regId) {
        try {
            return server.find("reg_ids", "reg_id", regId);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
