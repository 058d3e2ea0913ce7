/*
 * Robolectric tests of attendance requests, run against a test server with a logged-in user. setUp
 * resets the host, starts the server and logs in through WallScreensTest.login. It then registers
 * a listener that turns each model callback into a short string in events. Tests send
 * AttendRequest actions and call await, which waits for one exact string and removes it, before
 * checking the AttendWallData model. Removing each event lets the same string be awaited again
 * later, as with the repeated list and members events.
 */
package dli.app.oraltutor;

import dli.actor.attend.AttendRequest;
import dli.model.AttendWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Attendance (AttendActor) on the started app, student01 logged in (classes 11 and 13 of the seed). */
@RunWith(RobolectricTestRunner.class)
public class AttendTest {

    /** 2025-12-05 00:00 UTC: the seed's tasks 1 and 2 of class 11 (and 3 of class 12). */
    private static final int DAY = 1764892800;

    private DrupalStandIn server;
    private IOperationData op;
    private AttendWallData attend;
    /** The events the model sent, in order. */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        op = WallScreensTest.login("student01", "pass01");
        attend = AttendWallData.getData(op);
        // Each callback appends one string, and the date, added and error events carry their
        // value, so a test can await one exact event.
        Singleton.addListener(RuntimeEnvironment.getApplication(), new AttendWallData.AttendWallListener() {
            @Override
            public void onAttendListLoaded() {
                events.add("list");
            }

            @Override
            public void onAttendSetinDate(String attendDate) {
                events.add("date " + attendDate);
            }

            @Override
            public void onAttendSetinUse(int attendID) {
                events.add("added " + attendID);
            }

            @Override
            public void onAttendMemberListLoaded() {
                events.add("members");
            }

            @Override
            public void onAttendSuggestListLoaded() {
                events.add("suggest");
            }

            @Override
            public void onAttendError(String msg) {
                events.add("error " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * runUntil keeps checking events.contains until it holds. remove(Object) then deletes only the
     * first equal string, so a second identical event stays queued.
     */
    private void await(String event) throws InterruptedException {
        AppHost.runUntil(() -> events.contains(event));
        events.remove(event);
    }

    /**
     * Formats each task as its id and its name joined by a space, so id 1 with name X becomes "1
     * X", and the whole list compares as one string.
     */
    private static List<String> names(JSONArray tasks) throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tasks.length(); i++) {
            names.add(tasks.getJSONObject(i).getInt("id") + " " + tasks.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void tasksOfADayAreListedAndAnAddedOneIsTodays() throws Exception {
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_LOAD_LIST,
                new JSONObject().put("all", false).put("time_stamp", DAY)));
        await("list");
        // Because await searches the whole list, the order in which the list and date events
        // arrived does not matter.
        await("date " + DAY);
        // the user's classes only: task 3 is class 12's
        assertEquals("[1 早自習, 2 英語課]", names(attend.getAttendList()).toString());
        // The members value of task 1 is read from the loaded list by its id.
        assertEquals(2, attend.getAttendDataById(1).getInt("members"));

        op.executeAction(new AttendRequest(AttendRequest.ACTION_ADD_ATTEND, new JSONObject().put("gid", 13).put("name", "午休")));
        // The new task's id arrives inside the added event and is also kept as the model's attend
        // ID.
        await("added 5");
        assertEquals(5, attend.getAttendID());
        // This request reloads the list; afterwards only the new task is listed, and the model's
        // in-date equals getTodayTime.
        op.executeAction(new AttendRequest(false, 0));
        await("list");
        assertEquals("[5 午休]", names(attend.getAttendList()).toString());
        assertEquals(AttendRequest.getTodayTime(), attend.getInDate());
    }

    @Test
    public void membersAreLoadedAndTheirSavedLogsReloaded() throws Exception {
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_MEMBER_LOAD_LIST, new JSONObject().put("aid", 1)));
        await("members");
        // class 11's students (not the parent) with the seed's log
        JSONArray members = attend.getMemberList();
        assertEquals(2, members.length());
        // Entries are checked by position: before anything is saved, the first member has status 1
        // and the second has status 0.
        assertEquals(1, members.getJSONObject(0).getInt("status"));
        assertEquals(0, members.getJSONObject(1).getInt("status"));

        JSONArray logs = new JSONArray().put(new JSONObject().put("uid", 3).put("status", 3).put("note", "病假"));
        // Saving a log for uid 3 leads to another members event, awaited next, after which the
        // list shows the saved status and note.
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_SAVE, logs, 1));
        await("members");
        JSONObject chen = attend.getMemberList().getJSONObject(1);
        assertEquals(3, chen.getInt("uid"));
        assertEquals(3, chen.getInt("status"));
        assertEquals("病假", chen.getString("note"));
        // The other member's status is unchanged by a save that names only uid 3.
        assertEquals(1, attend.getMemberList().getJSONObject(0).getInt("status"));
    }

    @Test
    public void suggestionsAreKeptOnTheDeviceOnceEach() throws Exception {
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_SUGGEST_LOAD_LIST));
        await("suggest");
        assertEquals(0, attend.getSuggestList().length());
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_SAVE_SUGGEST_STRING, new JSONObject().put("name", "早自習")));
        await("suggest");
        // The same name is sent twice and a new one once, with a single await after them; the
        // assertion then expects each name once, in first-seen order.
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_SAVE_SUGGEST_STRING, new JSONObject().put("name", "早自習")));
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_SAVE_SUGGEST_STRING, new JSONObject().put("name", "午休")));
        await("suggest");
        assertEquals("[\"早自習\",\"午休\"]", attend.getSuggestList().toString());
        // The same JSON text must also be stored under suggestList in the Attend_Setting shared
        // preferences, which is what keeps the list on the device.
        assertEquals("[\"早自習\",\"午休\"]",
                RuntimeEnvironment.getApplication().getSharedPreferences("Attend_Setting", 0).getString("suggestList", null));
    }

    @Test
    public void aServerRefusalReachesTheErrorEvent() throws Exception {
        // task 3 is class 12's, which student01 is not in
        op.executeAction(new AttendRequest(AttendRequest.ACTION_ATTEND_MEMBER_LOAD_LIST, new JSONObject().put("aid", 3)));
        // The awaited string is the server's full error text after the "error " prefix, so any
        // change to that message makes this wait fail.
        await("error [錯誤] Not a member of this class.");
        // A refused member load leaves the member list not ready.
        assertFalse(attend.memberIsReady());
    }
}
