package dli.app.oraltutor;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import dli.actor.msg.MsgRequest;
import dli.model.MsgWallData;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardWallTest {

    private DrupalStandIn server;
    private MainActivity main;
    private MsgListFragment wall;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        // student01 (uid 2, class 11) is the stored account in use
        AppHost.storeAccount("student01", "pass01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(int cards) throws Exception {
        // With 10 cards loaded first, the 13 cards visible to class 11 need a second page, which
        // the first test relies on.
        wall = Wall.start(cards);
        main = (MainActivity) wall.getActivity();
    }

    /** A new row of the wall for the card with this id, drawn as the list draws it. */
    private View row(int id) {
        // Each call returns a newly drawn row, so tests call row() again after a change rather
        // than keep an old view.
        return Wall.row(wall, id);
    }

    private JSONObject card(int id) {
        try {
            // JSONException is rethrown unchecked so card() can be called inside the conditions
            // passed to runUntil.
            return server.find("cards", "id", id);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void wallShowsTheStoredCardsAndPagesOnAtTheEnd() throws Exception {
        start(10);
        // newest first: today's parent share, then the seeded cards of class 11; class 12's card is not shown
        assertEquals(5, wall.adapter.getItemId(0));
        assertEquals(1, wall.adapter.getItemId(1));
        assertEquals("期末考通知", ((TextView) row(1).findViewById(R.id.msgTitle)).getText().toString());

        // Selecting position 9, the last of the ten loaded, makes the list ask for the next page.
        wall.msgList.setSelection(9);
        // 13 is the 10 first loaded plus 3 more. The wait also requires isLoading to be false, so
        // hasMore is read only after that load has finished.
        AppHost.runUntil(() -> wall.adapter.getCount() == 13 && !wall.isLoading);
        assertEquals(13, wall.adapter.getItemId(12));
        assertFalse(wall.hasMore);
    }

    @Test
    public void refreshShowsACardStoredSince() throws Exception {
        start(10);
        // created is set a minute past now, in seconds, so the new card is the newest and must
        // come first after the refresh.
        server.table("cards").put(new JSONObject().put("id", 30).put("gid", 11).put("group_name", "三年一班").put("type", 101)
                .put("situation", 2).put("confirm", 0).put("title", "停課通知").put("content", "颱風停課").put("goto_uri", "")
                .put("created", System.currentTimeMillis() / 1000 + 60));

        main.findViewById(R.id.msgRefresh).performClick();
        // The loading view shows as soon as the refresh is clicked, before the request completes.
        assertEquals(View.VISIBLE, wall.loading.getVisibility());
        AppHost.runUntil(() -> !wall.isLoading && wall.adapter.getItemId(0) == 30);
        assertEquals(View.GONE, wall.loading.getVisibility());
    }

    @Test
    public void signingACardMarksItOnTheServerAndOnTheWall() throws Exception {
        start(10);
        View sign = row(1).findViewById(R.id.msgYetSign);
        assertEquals(View.VISIBLE, sign.getVisibility());

        sign.performClick();
        // The wait is on both the server record and the wall's local copy, since the two update
        // separately.
        AppHost.runUntil(() -> card(1).has("signed_by")
                && MsgWallData.getData(wall.op).getMsgDataById(1).optJSONObject("data").optInt("signed") == 1);
        // The signer is uid 2, student01.
        assertEquals(2, card(1).getJSONArray("signed_by").getInt(0));
        // The row is drawn again so it reflects the updated signed state.
        assertEquals(View.GONE, row(1).findViewById(R.id.msgYetSign).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.msgSigned).getVisibility());
    }

    @Test
    public void linkCardOpensGoToActivityOnItsUri() throws Exception {
        start(10);
        row(2).findViewById(R.id.msgGoTo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoToActivity.class.getName(), intent.getComponent().getClassName());

        GoToActivity go = Robolectric.buildActivity(GoToActivity.class, intent).setup().get();
        WebView web = (WebView) go.findViewById(R.id.goToWeb);
        // The WebView loads the card's goto uri.
        assertEquals("http://www.school.example/news/sports-day", shadowOf(web).getLastLoadedUrl());
        assertEquals("學校新聞", go.getTitle().toString());
        // The progress view stays visible until the page-finished callback below fires.
        assertEquals(View.VISIBLE, go.pd.getVisibility());
        // the platform reports the page loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, go.pd.getVisibility());
    }

    @Test
    public void imageCardOpensShowOneImageWithItsUrl() throws Exception {
        String url = "drawable://" + R.drawable.tutor_card_official;
        // This is set before start(10), so the first load carries the edited uri.
        card(3).getJSONObject("data").put("uri", url);
        start(10);
        row(3).findViewById(R.id.img_thub).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowOneImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));

        ShowOneImage show = Robolectric.buildActivity(ShowOneImage.class, intent).setup().get();
        // The image arrives later than the activity setup, so the test waits until a drawable is
        // set.
        AppHost.runUntil(() -> show.dragImageView.getDrawable() != null);
        // fitted to the window width
        assertEquals(show.window_width, show.dragImageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void parentShareIsSentAndStored() throws Exception {
        start(10);
        row(5).findViewById(R.id.msgSend).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ParentShareAddActivity.class.getName(), intent.getComponent().getClassName());

        ParentShareAddActivity add = Robolectric.buildActivity(ParentShareAddActivity.class, intent).setup().get();
        assertEquals("三年一班", add.getTitle().toString());
        // the draft is loaded before sending is offered
        AppHost.runUntil(() -> add.parentSend.isEnabled());
        add.parentContent.setText("一起讀了恐龍繪本");
        add.parentSend.performClick();
        // isFinishing becomes true once sending has succeeded and the screen closes itself.
        AppHost.runUntil(() -> add.isFinishing());

        // The new entry is at index 1, after the seeded entry at 0.
        JSONObject entry = card(5).getJSONArray("entries").getJSONObject(1);
        assertEquals(2, entry.getInt("uid"));
        assertEquals("一起讀了恐龍繪本", entry.getString("task"));
        // After sending, the screen starts MainActivity.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void fullParentShareOffersNoNewEntry() throws Exception {
        // With max set to 1 and one seeded entry, the share is full, so its row hides the send
        // control.
        card(5).getJSONObject("data").put("max", 1);
        start(10);
        assertEquals(View.GONE, row(5).findViewById(R.id.msgSend).getVisibility());

        // The row offers no send control, so the screen is opened with a hand-built intent
        // carrying gid and parentShareId, to check that the screen itself refuses a new entry.
        Intent intent = new Intent(main, ParentShareAddActivity.class).putExtra("gid", 11).putExtra("parentShareId", 5);
        ParentShareAddActivity add = Robolectric.buildActivity(ParentShareAddActivity.class, intent).setup().get();
        // A non-empty state text shows the share has been loaded, so the button check that follows
        // is not made too early.
        AppHost.runUntil(() -> add.parentState.length() > 0);
        assertFalse(add.parentSend.isEnabled());
    }

    @Test
    public void cardDetailAndHomeworkSignWorkWhenSent() throws Exception {
        start(10);
        // replies maps uid 2, student01, to 4, and the detail request has to carry that value into
        // reply_state.
        server.find("cards", "id", 8).getJSONObject("replies").put("2", 4);
        // Both requests are queued without waiting in between, so detail and sign run back to back
        // on the same card.
        wall.op.executeAction(new MsgRequest(MsgRequest.ACTION_MESSAGE_LOAD_DETAIL, 8));
        wall.op.executeAction(new MsgRequest(MsgRequest.ACTION_MESSAGE_SIGN, 8));
        AppHost.runUntil(() -> card(8).has("signed_by"));
        JSONObject data = MsgWallData.getData(wall.op).getMsgDataById(8).getJSONObject("data");
        AppHost.runUntil(() -> data.optInt("reply_state") == 4 && data.optInt("signed") == 1);
    }

    @Test
    public void homeworkCardWithoutDataIsDrawnAsAssigned() throws Exception {
        start(10);
        // a homework card as a server may send it, with no nested "data"
        MsgWallData.getData(wall.op).getMsgDataById(10).remove("data");
        ImageView status = (ImageView) row(10).findViewById(R.id.msgOralStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(R.drawable.ic_assign, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listErrorShowsTheMessageAndStopsLoading() throws Exception {
        // From here on the feed endpoint throws Fail with this message.
        server.on("card/feed", 0, true, c -> {
            throw new DrupalStandIn.Fail("Feed is down.");
        });
        // MainActivity is built directly instead of through start(), so the wall's first load hits
        // the failing feed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        wall = (MsgListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Feed is down."));
        // Both checks show that the failure path clears the loading state as well as reporting the
        // error.
        assertFalse(wall.isLoading);
        assertEquals(View.GONE, wall.loading.getVisibility());
    }
}
