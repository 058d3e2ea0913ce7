/*
 * Drives the login screen through the app as a user would. The server and the Singleton are reset
 * before each test, and the server is stopped after it. One test goes from MainActivity with no
 * stored account to a stored account that becomes the one in use. The other checks that an empty
 * password and a wrong password leave nothing stored. AppHost.runUntil supplies each wait for
 * background work.
 */
package dli.app.oraltutor;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import dli.model.AccountsData;
import dli.model.DrupalServiceState;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * Serves the app's requests in each test and is stopped after it, so the port is freed.
     */
    private DrupalStandIn server;

    @Before
    public void setUp() throws Exception {
        // Must come before serve(): reset clears the host entry that serve then sets.
        AppHost.reset();
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the two fields and clicks, the same as a user does; WallScreensTest reuses it to log
     * in.
     */
    static void login(UserLogin login, String account, String pass) {
        login.txtAccount.setText(account);
        login.txtPass.setText(pass);
        login.btnLogin.performClick();
    }

    @Test
    public void withNoStoredAccountANewLoginIsStoredAndBecomesTheAccountInUse() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored account, MainActivity is expected to start UserLogin, possibly after
        // background work, so the test waits for the first started activity.
        AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), toLogin.getComponent().getClassName());

        UserLogin login = Robolectric.buildActivity(UserLogin.class, toLogin).setup().get();
        login(login, "student02", "pass02");
        // The login is async, so the test polls until the in-use account is 3, the same value the
        // preferences must hold as "uid".
        AppHost.runUntil(() -> AccountsData.getData(login.op).getInUse() == 3);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).getInt("uid", -1));

        UserAccount accounts = Robolectric.buildActivity(UserAccount.class).setup().get();
        // Lets the accounts screen finish any background loading before its list is read.
        AppHost.run();
        ListView list = accounts.accountList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("陳偉", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.userRealName)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStoresNothing() throws Exception {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        // Clicking before the service reports connected would send the login too early, so the
        // test waits for the connection first.
        AppHost.runUntil(() -> Singleton.getOperationData() != null && DrupalServiceState.getData(login.op).getState());

        login(login, "student01", "");
        // No AppHost run comes between the click and this check, so the empty-password toast must
        // be shown at once on the click.
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        login(login, "student01", "wrong");
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast().contains("Wrong username or password."));

        // Nothing may be stored after the failure: no account, no "uid", no move to another
        // screen, and the screen stays open.
        assertEquals(0, AccountsData.getData(login.op).getAccounts().length());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).contains("uid"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
