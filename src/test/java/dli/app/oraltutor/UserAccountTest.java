package dli.app.oraltutor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dli.actor.user.SqliteAccountRequest;
import dli.model.AccountsData;
import dli.model.DrupalServiceState;
import dli.model.DrupalUserData;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private DrupalStandIn server;
    private UserAccount screen;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        screen = Robolectric.buildActivity(UserAccount.class).setup().get();
        // Actions are executed only after the service reports connected.
        AppHost.runUntil(() -> screen.op != null && DrupalServiceState.getData(screen.op).getState());
        // two accounts stored as UserLogin stores them; the last one is in use
        screen.op.executeAction(new SqliteAccountRequest(2, account(2, "student01", "pass01"), true));
        screen.op.executeAction(new SqliteAccountRequest(3, account(3, "student02", "pass02"), true));
        AppHost.runUntil(() -> screen.adapter.getCount() == 2 && AccountsData.getData(screen.op).getInUse() == 3);
        // The adapter opened the login screen while the list was still empty; that start is
        // drained so later checks see only new ones.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the login screen the adapter opened while the list was still empty
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject account(int uid, String name, String pass) throws Exception {
        return new JSONObject().put("uid", uid).put("account", name).put("pass", pass)
                .put("local_name", new JSONObject().put("zh_hant", name));
    }

    /**
     * Rows are found by item id because the list order is not fixed; null when the uid is not
     * listed.
     */
    private View row(int uid) {
        ListView list = screen.accountList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == uid) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private void delete(int uid) {
        // Needs delete mode switched on first; the positive button confirms the removal.
        row(uid).findViewById(R.id.btnUserDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTapSwitchesToTheAccountAndMarksIt() throws Exception {
        ListView list = screen.accountList;
        // The clicked position must match the row for uid 2, whichever order the list has.
        int position = list.getAdapter().getItemId(0) == 2 ? 0 : 1;
        list.performItemClick(row(2), position, 2);
        AppHost.runUntil(() -> AccountsData.getData(screen.op).getInUse() == 2);

        assertEquals(2, DrupalUserData.getData(screen.op).getUid());
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).getInt("uid", -1));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.imgUserLoginStatus).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.imgUserLoginStatus).getVisibility());
    }

    @Test
    public void anAccountWithoutLocalNameIsListedByItsAccountAndCanBeRemoved() throws Exception {
        // as UserLogin stores a user whose server record has no local name
        screen.op.executeAction(new SqliteAccountRequest(4, new JSONObject().put("uid", 4).put("account", "guest").put("pass", "p"), true));
        AppHost.runUntil(() -> screen.adapter.getCount() == 3);
        assertEquals("guest", ((TextView) row(4).findViewById(R.id.userRealName)).getText().toString());

        screen.btnDeleteMode.performClick();
        row(4).findViewById(R.id.btnUserDelete).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deletingTheAccountInUseLogsTheOtherInAndDeletingTheLastOpensLogin() throws Exception {
        screen.btnDeleteMode.performClick();
        delete(3);
        // Removing the account in use logs in the remaining one, and its uid is also written to
        // the preferences.
        AppHost.runUntil(() -> DrupalUserData.getData(screen.op).getUid() == 2 && screen.adapter.getCount() == 1);
        AppHost.runUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).getInt("uid", -1) == 2);
        assertNull(row(3));

        delete(2);
        // Removing the last account opens UserLogin and leaves no stored accounts.
        AppHost.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(UserLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AccountsData.getData(screen.op).getAccounts().length());
    }
}
