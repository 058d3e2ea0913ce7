package dli.app.oraltutor;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dli.actor.group.GroupsRequest;
import dli.actor.msg.MsgRequest;
import dli.model.DrupalUserData;
import dli.model.GroupsData;
import dli.model.MsgWallData;
import dli.model.OfficialMsgData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Official accounts, their broadcast cards and the classes, with the stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public class OfficialScreensTest {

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

    /**
     * Builds a new view for each adapter position. A row whose relCommend block is visible is a
     * top account and uses the cName and cStar ids; other rows use officialName and star. For
     * example, a followed ordinary row reads "City Library*".
     */
    private static List<String> rows(OfficialFragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.officialList);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean top = row.findViewById(R.id.relCommend).getVisibility() == View.VISIBLE;
            names.add(((TextView) row.findViewById(top ? R.id.cName : R.id.officialName)).getText()
                    + (row.findViewById(top ? R.id.cStar : R.id.star).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return names;
    }

    /** Searches with the chosen radio button: the accounts' names, a star on the followed ones. */
    private static List<String> search(OfficialFragment fragment, View radio) throws InterruptedException {
        radio.performClick();
        fragment.getView().findViewById(R.id.search).performClick();
        AppHost.runUntil(() -> fragment.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return rows(fragment);
    }

    /**
     * Clicks the star of a newly built row view. The caller must pass the star id that matches
     * that row's layout.
     */
    private static void tap(OfficialFragment fragment, int position, int star) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.officialList);
        list.getAdapter().getView(position, null, list).findViewById(star).performClick();
    }

    @Test
    public void officialListShowsAllAndFollowedAndFollowChangesTheServerAndTheList() throws Exception {
        WallScreensTest.login("student01", "pass01");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfficialFragment fragment = new OfficialFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the pending transaction now, so getView is not null when the waits begin.
        host.getSupportFragmentManager().executePendingTransactions();

        // on open the list of all; the school's account is a top one, drawn large in it
        AppHost.runUntil(() -> fragment.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        // The top account comes first in the full list. The followed list holds only City Library.
        assertEquals(Arrays.asList("Sunrise Primary", "City Library*", "Science Museum"), rows(fragment));
        assertEquals(Arrays.asList("City Library*"), search(fragment, OfficialFragment.followRb));

        search(fragment, OfficialFragment.allRb);
        // Follows Science Museum from the full list, and the wait sees its row gain a star.
        tap(fragment, 2, R.id.starSilver);
        AppHost.runUntil(() -> rows(fragment).get(2).equals("Science Museum*"));
        assertEquals(Arrays.asList("City Library*", "Science Museum*"), search(fragment, OfficialFragment.followRb));
        // unfollowed in the followed list, the account leaves it
        tap(fragment, 0, R.id.star);
        AppHost.runUntil(() -> rows(fragment).equals(Arrays.asList("Science Museum*")));
        assertEquals(Arrays.asList("Sunrise Primary", "City Library", "Science Museum*"), search(fragment, OfficialFragment.allRb));
    }

    @Test
    public void broadcastListPagesWithoutDisturbingTheWallsPage() throws Exception {
        IOperationData op = WallScreensTest.login("student01", "pass01");
        OfficialMsgData broadcasts = OfficialMsgData.getData(op);
        MsgWallData wall = MsgWallData.getData(op);
        // Rises by one on each progress report and by one more when a load finishes with isLoadAll
        // true. The waits for 1 and then 2 mark each broadcast request as done.
        AtomicInteger pages = new AtomicInteger();
        Singleton.addListener(RuntimeEnvironment.getApplication(), new OfficialMsgData.OfficialMsgListener() {
            @Override
            public void onMsgListProgress(int count, int total) {
                pages.incrementAndGet();
            }

            @Override
            public void onMsgListLoaded(boolean isLoadAll) {
                pages.addAndGet(isLoadAll ? 1 : 0);
            }
        });
        // First page of account 21's broadcast cards.
        op.executeAction(new MsgRequest(21, true));
        AppHost.runUntil(() -> pages.get() == 1);
        // the wall goes to its second page meanwhile
        op.executeAction(new MsgRequest(null, 0L, null, false, true));
        AppHost.runUntil(() -> wall.getMsgList() != null && wall.getMsgList().length() == 10);
        op.executeAction(new MsgRequest(null, 0L, null, false, false));
        AppHost.runUntil(() -> wall.getMsgList().length() == 13);

        op.executeAction(new MsgRequest(21, false));
        AppHost.runUntil(() -> pages.get() == 2);
        // The second broadcast page brings the list to 12, with card 31 last. The wall's page
        // number is still 1, so the two lists page apart from each other.
        assertEquals(12, broadcasts.getList().length());
        assertEquals(31, broadcasts.getList().getJSONObject(11).getInt("id"));
        assertEquals(1, wall.getPageNo());
    }

    @Test
    public void groupsLoadAndTheClassInUseIsKept() throws Exception {
        IOperationData op = WallScreensTest.login("student01", "pass01");
        GroupsData groups = GroupsData.getData(op);
        op.executeAction(new GroupsRequest());
        AppHost.runUntil(() -> groups.isReady());
        // student01's active classes (not the inactive 15); none chosen yet
        assertEquals(2, groups.getList().size());
        assertEquals("英語社", groups.getList().get(13).getString("name"));
        assertEquals(-1, groups.getInUse());
        op.executeAction(new GroupsRequest(GroupsRequest.ACTION_GROUP_SET_INUSE, 13));
        AppHost.run();
        op.executeAction(new GroupsRequest(GroupsRequest.ACTION_MEMBER_LOAD_LIST));
        // The members of class 13 are keyed by uid, and uid 3 is student02.
        AppHost.runUntil(() -> groups.getMemberList().size() == 2);
        assertEquals("student02", groups.getMemberList().get(3).getString("name"));

        // the app starts again: the stored account logs in, and the class in use comes back from SQLite
        server.stop();
        AppHost.reset();
        server = AppHost.serve();
        Singleton.addExcerpt(RuntimeEnvironment.getApplication(), data -> { });
        // Waits until the stored account has logged in as uid 2 before loading the classes.
        AppHost.runUntil(() -> DrupalUserData.getData(Singleton.getOperationData()).getUid() == 2);
        GroupsData again = GroupsData.getData(Singleton.getOperationData());
        Singleton.getOperationData().executeAction(new GroupsRequest());
        AppHost.runUntil(() -> again.isReady());
        assertEquals(13, again.getInUse());
        assertEquals("英語社", again.getInUseData().getString("name"));
    }
}
