/*
 * Checks the school statistics models against the seed's records on a logged-in session. Each test
 * registers a listener with Singleton that appends a short event name to events, sends a request
 * with op.executeAction, and waits in await for that name. It then reads the model that
 * ContactBookData, AppUsageData or AdCarouselData returns for op. Ranking lists are compared as
 * "id:figure" strings, so row order is part of each expectation. Other results are compared as
 * JSON text.
 */
package dli.app.oraltutor;

import dli.actor.api.schoolAdmin.AdCarouselRequest;
import dli.actor.api.schoolAdmin.AppUsageRequest;
import dli.actor.api.schoolAdmin.ContactBookRequest;
import dli.model.operationdata.IOperationData;
import dli.model.schoolAdmin.AdCarouselData;
import dli.model.schoolAdmin.AppUsageData;
import dli.model.schoolAdmin.ContactBookData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The school's statistics (ContactBookActor, AppUsageActor, AdCarouselActor) on the started app, from the seed's records. */
@RunWith(RobolectricTestRunner.class)
public class SchoolAdminTest {

    /** 2025-12-05 and 2025-12-06 (UTC): the seed's records are of these two days and 2025-12-07. */
    private static final int START = 1764892800;
    /**
     * END - START = 86400 s, one day, which the rank test extends by a further 86400 to take in
     * the next day.
     */
    private static final int END = 1764979200;

    private DrupalStandIn server;
    /**
     * The session from WallScreensTest.login sends every request and is the key for looking up
     * each model.
     */
    private IOperationData op;
    /** The events the models sent, in order. */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        op = WallScreensTest.login("student01", "pass01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(String event) throws InterruptedException {
        AppHost.runUntil(() -> events.contains(event));
        // Only one occurrence is removed once it appears, so a second await of the same name waits
        // for a new event. The two "classes" loads in contactBookStatisticsOfADateRange rely on
        // this.
        events.remove(event);
    }

    /** Each row's id and figure, as "id:figure". */
    private static String rows(JSONArray rows, String id, String figure) throws Exception {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getInt(id) + ":" + rows.getJSONObject(i).getInt(figure));
        }
        // List.toString joins the pairs as "[11:9, 13:2, 12:1]".
        return out.toString();
    }

    private ContactBookData contactBook() {
        Singleton.addListener(RuntimeEnvironment.getApplication(), new ContactBookData.ContactBookListener() {
            @Override
            public void onOverviewLoad() {
                events.add("overview");
            }

            @Override
            public void onClassRankLoad() {
                events.add("classes");
            }

            @Override
            public void onTeacherRankLoad() {
                events.add("teachers");
            }

            @Override
            public void onClassDetailLoad() {
                events.add("class");
            }

            @Override
            public void onTeacherDetailLoad() {
                events.add("teacher");
            }

            @Override
            public void onContactBookError(String msg) {
                events.add("error " + msg);
            }
        });
        // The listener is registered before the model is looked up and before any request is sent,
        // so no load event is missed.
        return ContactBookData.getData(op);
    }

    private AppUsageData appUsage() {
        Singleton.addListener(RuntimeEnvironment.getApplication(), new AppUsageData.AppUsageListener() {
            @Override
            public void onOverviewLoad() {
                events.add("overview");
            }

            @Override
            public void onClassRankLoad() {
                events.add("classes");
            }

            @Override
            public void onClassDetailLoad() {
                events.add("class");
            }
        });
        return AppUsageData.getData(op);
    }

    @Test
    public void contactBookStatisticsOfADateRange() throws Exception {
        ContactBookData book = contactBook();
        op.executeAction(new ContactBookRequest(START, END));
        await("overview");
        assertEquals("{\"total\":12,\"types\":{\"notice\":6,\"homework\":6},\"classes\":3,\"teachers\":2}",
                book.getOverview().toString());

        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_CLASS_RANK_LOAD, START, END, "", 0, 10, 0));
        await("classes");
        // The three counts 9 + 2 + 1 = 12 equal the overview's total, and three rows match its
        // "classes":3.
        assertEquals("[11:9, 13:2, 12:1]", rows(book.getClassRankList(), "gid", "count"));
        // a longer range, a search, the fewest first
        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_CLASS_RANK_LOAD, START, END + 86400, "三年", 1, 10, 0));
        await("classes");
        assertEquals("[12:6, 11:9]", rows(book.getClassRankList(), "gid", "count"));

        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_TEACHER_RANK_LOAD, START, END, "", 0, 10, 0));
        await("teachers");
        // The teachers' counts 7 + 5 = 12 also equal the overview's total.
        assertEquals("[31:7, 32:5]", rows(book.getTeacherRankList(), "owner", "count"));
        assertEquals("王老師", book.getTeacherRankList().getJSONObject(0).getString("name"));

        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_CLASS_DETAIL_LOAD, START, END, 11));
        await("class");
        // Class 11's total of 9 matches its count in the class ranking.
        assertEquals("{\"total\":9,\"types\":{\"notice\":3,\"homework\":6},\"gid\":11,\"name\":\"三年一班\"}",
                book.getClassDetail().toString());
        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_TEACHER_DETAIL_LOAD, START, END, 32));
        await("teacher");
        // Teacher 32's total of 5 matches its count in the teacher ranking.
        assertEquals(5, book.getTeacherDetail().getInt("total"));
        assertEquals(2, book.getTeacherDetail().getInt("classes"));
    }

    @Test
    public void appUsageOverview() throws Exception {
        AppUsageData usage = appUsage();
        op.executeAction(new AppUsageRequest(AppUsageRequest.ACTION_OVERVIEW_LOAD));
        await("overview");
        assertEquals("{\"classes\":4,\"days\":3,\"uses\":130}", usage.getOverview().toString());
    }

    @Test
    public void rankingsSecondPageKeepsItsPagerWhenAClassDetailPageLoads() throws Exception {
        AppUsageData usage = appUsage();
        // the classes whose name holds 班 (not 英語社), two a page
        op.executeAction(new AppUsageRequest(AppUsageRequest.ACTION_CLASS_RANK_LOAD, "班", 0, 2, 1));
        await("classes");
        // Page 1 of size 2 holds one row and the pager reports 2 pages, so three classes match.
        // Page numbers start at 0, since pageNo 1 is the second page.
        assertEquals("[15:5]", rows(usage.getClassRankList(), "gid", "uses"));
        assertEquals(1, usage.getClassRankPageNo());
        assertEquals(2, usage.getClassRankPageMax());

        op.executeAction(new AppUsageRequest(AppUsageRequest.ACTION_CLASS_DETAIL_LOAD, 12, 1, 0));
        await("class");
        assertEquals(1, usage.getClassDetailList().getJSONArray("days").length());
        assertEquals(0, usage.getClassDetailPageNo());
        assertEquals(3, usage.getClassDetailPageMax());
        // After the class detail load, the rank pager still shows page 1 of 2.
        assertEquals(1, usage.getClassRankPageNo());
        assertEquals(2, usage.getClassRankPageMax());
    }

    @Test
    public void adCarouselShowsTheCurrentEntriesInOrder() throws Exception {
        Singleton.addListener(RuntimeEnvironment.getApplication(), new AdCarouselData.AdCarouselListener() {
            @Override
            public void onAdCarouselLoad() {
                events.add("ads");
            }
        });
        op.executeAction(new AdCarouselRequest(AdCarouselRequest.ACTION_AD_CAROUSERL_LOAD));
        await("ads");
        // Entry 2, with weight 1, is listed before entry 1, with weight 2.
        assertEquals("[2:1, 1:2]", rows(AdCarouselData.getData(op).getAdCarouselList(), "id", "weight"));
    }

    @Test
    public void aServerRefusalReachesTheErrorEvent() throws Exception {
        ContactBookData book = contactBook();
        op.executeAction(new ContactBookRequest(ContactBookRequest.ACTION_CLASS_DETAIL_LOAD, START, END, 99));
        // The message reaches the listener with "[錯誤] " before the server's text, and await needs
        // the whole string.
        await("error [錯誤] No such class.");
        // A refused detail load leaves no class detail in the model.
        assertNull(book.getClassDetail());
    }
}
