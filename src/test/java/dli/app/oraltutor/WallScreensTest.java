package dli.app.oraltutor;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import dli.model.DrupalServiceState;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The filtered walls, each through its screen, with the stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public class WallScreensTest {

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

    /** Opens the screen, logs student02 in (the screen loads on the login event) and waits for its list. */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The screen loads on the login event, so it is built before the login.
        login("student02", "pass02");
        waitLoaded(activity);
        return activity;
    }

    /** Logs the user in through the login screen, once the app has connected. */
    static IOperationData login(String name, String pass) throws InterruptedException {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        AppHost.runUntil(() -> Singleton.getOperationData() != null && DrupalServiceState.getData(login.op).getState());
        UserLoginTest.login(login, name, pass);
        // Finishing the login screen marks a successful login.
        AppHost.runUntil(() -> login.isFinishing());
        return login.op;
    }

    private static void waitLoaded(Activity activity) throws InterruptedException {
        // The loading view goes away when a load ends, whether it succeeds or fails.
        AppHost.runUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /** The card ids the wall shows. */
    private static List<Long> ids(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.msgList)).getAdapter();
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItemId(i));
        }
        return ids;
    }

    @Test
    public void noticeWallShowsTheNotices() throws Exception {
        NoticeActivity notice = open(NoticeActivity.class);
        assertEquals(Arrays.asList(1L), ids(notice));
    }

    @Test
    public void homeworkWallShowsTheChosenState() throws Exception {
        HomewrokActivity homework = open(HomewrokActivity.class);
        // "all" sends no state: the whole wall of 18 cards, ten a page; the list's end loads the next
        assertEquals(10, ids(homework).size());
        ((ListView) homework.findViewById(R.id.msgList)).setSelection(9);
        AppHost.runUntil(() -> ids(homework).size() == 18);
        // Wait for the second page's load to end before the next tap.
        waitLoaded(homework);
        homework.findViewById(R.id.stateUnsign).performClick();
        waitLoaded(homework);
        // "3" is the state code that the unsigned filter sends.
        assertEquals("3", homework.getHomeworkStateCode());
        assertEquals(Arrays.asList(17L), ids(homework));
        homework.findViewById(R.id.stateDone).performClick();
        waitLoaded(homework);
        assertEquals(Arrays.asList(16L), ids(homework));
    }

    @Test
    public void contactBookShowsTheChosenDay() throws Exception {
        ContactBookActivity contactBook = open(ContactBookActivity.class);
        // today: the parent share card 5, made when the server started
        assertEquals(Arrays.asList(5L), ids(contactBook));
        // the day of the seeded contact-book card 15
        Calendar day = Calendar.getInstance();
        // The timestamp is in seconds; Calendar takes milliseconds.
        day.setTimeInMillis(1764300000L * 1000);
        ((DatePicker) contactBook.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        waitLoaded(contactBook);
        // inDate is the chosen day's start in seconds; with 86400 s in a day, the card's time lies
        // in [inDate, inDate + 86400).
        assertTrue(contactBook.inDate <= 1764300000L && 1764300000L < contactBook.inDate + 86400);
        assertEquals(Arrays.asList(15L), ids(contactBook));
    }

    @Test
    public void cardFilterShowsOneFilter() throws Exception {
        CardFilterActivity filter = open(CardFilterActivity.class);
        // the first filter, the school's cards (situation 2)
        assertEquals(Arrays.asList(1L, 2L, 3L, 6L, 14L), ids(filter));
        GridView grid = (GridView) filter.findViewById(R.id.filterGrid);
        // the contact book is situation 4 (W9), the recording tasks type 400
        grid.performItemClick(null, 11, 4);
        waitLoaded(filter);
        assertEquals(Arrays.asList(7L, 15L), ids(filter));
        // Position 3 carries id 400, the recording tasks.
        grid.performItemClick(null, 3, 400);
        waitLoaded(filter);
        assertEquals(Arrays.asList(8L, 16L, 17L, 18L), ids(filter));
        assertEquals(filter.getString(R.string.rec), filter.getTitle());
    }

    @Test
    public void retryAfterServerErrorLoadsTheList() throws Exception {
        // a record that is not a card breaks the server's feed: it answers HTTP 500
        server.table("cards").put("broken");
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        login("student02", "pass02");
        AppHost.runUntil(() -> notice.retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notice.findViewById(R.id.loading).getVisibility());
        // After the error the list shows nothing.
        assertEquals(0, ids(notice).size());

        // This removes the broken record added last, so the retry gets a valid feed.
        server.table("cards").remove(server.table("cards").length() - 1);
        notice.retry.performClick();
        // The loading view shows at once on the retry tap.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.loading).getVisibility());
        waitLoaded(notice);
        assertEquals(View.GONE, notice.retry.getVisibility());
        assertEquals(Arrays.asList(1L), ids(notice));
    }
}
