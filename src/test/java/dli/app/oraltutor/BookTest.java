package dli.app.oraltutor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import dli.model.DownloadList;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;
import dli.ui.page.PageView;
import dli.ui.pageitem.SimpleExamView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The book of the homework card 10 on student01's wall, opened from the card. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    private DrupalStandIn server;
    private MainActivity main;
    private MsgListFragment wall;
    /**
     * Where the downloaded package lands: the first test checks it appears, the failed download
     * checks it stays absent, and the broken-package test writes bytes there before opening.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "oral/mepub/lesson2");

    @Before
    public void setUp() throws Exception {
        // Reset comes before serve() and storeAccount(), so each test starts from AppHost's reset
        // state before it adds its own server and account.
        AppHost.reset();
        server = AppHost.serve();
        AppHost.storeAccount("student01", "pass01");
        // Card 10 must be among the cards loaded here, because open() looks up its row by id.
        wall = Wall.start(10);
        main = (MainActivity) wall.getActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A tap on card 10's status icon, as the user opens its book. */
    private BookActivity open() {
        // The real click on the row is used rather than a hand-built intent, so BookActivity
        // receives exactly the extras the wall puts on it. Each call builds a new activity, which
        // lets a test open the same book twice.
        Wall.row(wall, 10).findViewById(R.id.msgOralStatus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create and resume, so loading has already begun when
        // the reader is returned.
        return Robolectric.buildActivity(BookActivity.class, intent).setup().get();
    }

    private PageView page(BookActivity reader, int i) {
        // Each pager page is a container tagged page-i whose first child is the PageView, with i
        // zero-based, so page(reader, 1) is the book's p2.
        return (PageView) ((ViewGroup) reader.pager.findViewWithTag("page-" + i)).getChildAt(0);
    }

    @Test
    public void cardDownloadsItsBookOnceAndShowsThePages() throws Exception {
        BookActivity reader = open();
        // reader.oral stays null until the book is loaded, so this wait covers both the download
        // and the building of the pages.
        AppHost.runUntil(() -> reader.oral != null);

        assertTrue(file.exists());
        // One entry in the download list means the book was fetched once.
        assertEquals(1, DownloadList.getData(reader.op).getList().size());
        assertEquals(2, reader.pager.getAdapter().getCount());
        assertEquals(2, page(reader, 0).getChildCount());
        // page 1 holds the recording list, page 2 none
        assertEquals(2, reader.oral.getCount());
        assertNotNull(reader.oral.getView(0, null, null).findViewById(R.id.pageItemAudioPlay));
        reader.pager.setCurrentItem(1);
        // The adapter follows the current page, so turning to page 2 leaves it empty.
        assertEquals(0, reader.oral.getCount());
        // The loading view is hidden once the pages are on show.
        assertEquals(View.GONE, reader.findViewById(R.id.loading).getVisibility());

        // a second tap loads the downloaded file
        BookActivity again = open();
        AppHost.runUntil(() -> again.oral != null);
        // The download list still holds one entry after the second open, so the reader used the
        // file on disk instead of fetching it again.
        assertEquals(1, DownloadList.getData(again.op).getList().size());
        assertEquals(2, again.pager.getAdapter().getCount());
    }

    @Test
    public void pageItemsRunTheirInteractions() throws Exception {
        // p2 gets p1's recording list first: a child that is no PageItem beside the triggers
        JSONObject files = server.table("books").getJSONObject(0).getJSONObject("files");
        // The copied child goes in ahead of p2's own items and shifts their positions by one, so
        // the test finds items by id with getTargetItem and never by position.
        JSONArray kids = new JSONArray().put(files.getJSONObject("pages/p1").getJSONArray("children").get(0));
        JSONArray p2Kids = files.getJSONObject("pages/p2").getJSONArray("children");
        for (int i = 0; i < p2Kids.length(); i++) {
            kids.put(p2Kids.get(i));
        }
        files.getJSONObject("pages/p2").put("children", kids);
        BookActivity reader = open();
        AppHost.runUntil(() -> reader.oral != null);
        reader.pager.setCurrentItem(1);
        AppHost.run();
        PageView p2 = page(reader, 1);
        View answer = p2.getTargetItem("answer");
        assertEquals(View.GONE, answer.getVisibility());

        ((ViewGroup) p2.getTargetItem("show")).getChildAt(0).performClick();
        // The first tap shows the answer and the next one hides it again, so the show trigger
        // toggles visibility rather than only showing.
        assertEquals(View.VISIBLE, answer.getVisibility());
        ((ViewGroup) p2.getTargetItem("show")).getChildAt(0).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        // OpenLink to page p1
        ((ViewGroup) p2.getTargetItem("back")).getChildAt(0).performClick();
        // The link moves the pager back to index 0, and the oral adapter again holds page 1's two
        // recordings, so the list follows a page reached by a link as well as one turned to.
        assertEquals(0, reader.pager.getCurrentItem());
        assertEquals(2, reader.oral.getCount());
    }

    @Test
    public void secureWebLinkOpensTheBrowser() throws Exception {
        // Follows p2's second attribute, then its second order, then that order's first action,
        // and sets that action's uri to an https address; with that uri the back trigger opens the
        // browser instead of a page.
        server.table("books").getJSONObject(0).getJSONObject("files").getJSONObject("pages/p2").getJSONArray("attributes")
                .getJSONObject(1).getJSONArray("orders").getJSONObject(1).getJSONArray("actions").getJSONObject(0)
                .getJSONObject("actionArgs").put("uri", "https://school.example/lesson2");
        BookActivity reader = open();
        AppHost.runUntil(() -> reader.oral != null);
        reader.pager.setCurrentItem(1);
        AppHost.run();
        ((ViewGroup) page(reader, 1).getTargetItem("back")).getChildAt(0).performClick();

        // The browser is reached through an ACTION_VIEW intent that carries the uri unchanged.
        // Robolectric records this intent and does not launch anything.
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://school.example/lesson2", view.getDataString());
    }

    /** Picks an option of the exam's question on show and sends it. */
    static void answer(SimpleExamView exam, int option) {
        // The question on show is taken to be the exam's last child.
        View question = exam.getChildAt(exam.getChildCount() - 1);
        GridView grid = (GridView) question.findViewById(R.id.grdAnswer);
        // The option is passed as both position and id to select that cell, and the send button
        // then submits the choice.
        grid.performItemClick(grid, option, option);
        question.findViewById(R.id.btnSendAnswer).performClick();
    }

    @Test
    public void examMovesToTheNextQuestionAndGivesTheTotal() throws Exception {
        // card 10's book is the seeded exam of two image choice questions (answers 1 and 0)
        server.find("books", "id", "lesson2").put("files", server.find("books", "id", "exam1").getJSONObject("files"));
        BookActivity reader = open();
        AppHost.runUntil(() -> reader.oral != null);
        SimpleExamView exam = (SimpleExamView) page(reader, 0).getTargetItem("exam");
        // The index is zero-based, so 0 is the first question.
        assertEquals(0, exam.getIndex());

        // Kept so the test can prove the second question is a new view and not the first one
        // reused.
        View first = exam.getChildAt(0);
        // Option 1 is the right answer to the first question.
        answer(exam, 1);
        assertEquals(1, exam.getIndex());
        // the second question takes the first one's place, laid out where the user sees it
        AppHost.run();
        assertEquals(1, exam.getChildCount());
        View second = exam.getChildAt(0);
        assertNotSame(first, second);
        // A zero width would let the next two checks pass without any layout, so this guard is
        // needed.
        assertTrue(exam.getWidth() > 0);
        assertEquals(0, second.getLeft());
        assertEquals(exam.getWidth(), second.getWidth());
        // the answer grid ends where the send button begins
        assertTrue(second.findViewById(R.id.grdAnswer).getRight() <= second.findViewById(R.id.btnSendAnswer).getLeft());
        // Option 2 is wrong for the second question, whose answer is 0. One right answer out of
        // two gives the total of 50.
        answer(exam, 2);
        assertEquals(50, exam.getTotalScore());
        // After the last question nothing replaces the view, and the second question stays as the
        // only child.
        assertSame(second, exam.getChildAt(0));
        assertEquals(reader.getString(R.string.exam_total, 50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void pageShowsItsImageButtonChoiceQuestionAndLabel() throws Exception {
        // p1 gets an image button with no bundled item and a choice question of five options
        JSONArray kids = server.table("books").getJSONObject(0).getJSONObject("files").getJSONObject("pages/p1").getJSONArray("children");
        // This ImageButton has only an offImage attribute. The assertion below checks only that it
        // still yields a target item.
        kids.put(new JSONObject("{'id': 'toggle', 'type': 'ImageButton', 'attributes': [{'name': 'offImage', 'type': 'SourcePath', 'content': 'off.png'}]}"));
        JSONArray options = new JSONArray();
        // Builds five option groups, each a Group wrapping one Label whose text is its number, 1
        // to 5.
        for (int i = 1; i <= 5; i++) {
            options.put(new JSONObject("{'id': 'o" + i + "', 'type': 'Group', 'attributes': [{'name': 'children', 'type': 'PageitemCollection', 'content': "
                    + "[{'id': 't" + i + "', 'type': 'Label', 'attributes': [{'name': 'content', 'type': 'Text', 'content': '" + i + "'}]}]}]}"));
        }
        kids.put(new JSONObject("{'id': 'choice', 'type': 'ChoiceQuestion', 'attributes': [{'name': 'topic', 'type': 'PageitemCollection', 'content': "
                + "[{'id': 'ct', 'type': 'Label', 'attributes': [{'name': 'content', 'type': 'Text', 'content': '選一個'}]}]}]}"));
        // p1 starts with two children, as the first test shows. toggle is appended at index 2 and
        // choice at 3, so index 3 is the choice question that receives the options.
        kids.getJSONObject(3).getJSONArray("attributes").put(new JSONObject().put("name", "options").put("type", "PageitemCollection").put("content", options));
        BookActivity reader = open();
        AppHost.runUntil(() -> reader.oral != null);

        PageView p1 = page(reader, 0);
        assertNotNull(p1.getTargetItem("toggle"));
        ArrayList<View> fifth = new ArrayList<View>();
        // Exactly one view shows the fifth option's full-width lettered tag. This proves the
        // question labels its options with letters and not with the labels' own numbers.
        p1.findViewsWithText(fifth, "(Ｅ)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, fifth.size());
        // the label's 12 dp, in this screen's pixels
        TextView say = (TextView) ((ViewGroup) p1.getTargetItem("say")).getChildAt(0);
        // The expected size is 12 dp times the density plus the 0.5 rounding term. On hdpi, where
        // the density is 1.5, that comes to 18.5 px.
        assertEquals(12 * reader.getResources().getDisplayMetrics().density + 0.5f, say.getTextSize(), 0.01f);
    }

    /** A sentence fix question on "abc": b (cell 1) is to be fixed, to c, the second option. */
    private static JSONObject sentenceFix(String id, int clicks) throws Exception {
        // clicks becomes choiceLimit, the number of cell taps allowed. The answer c is at index 1
        // of the options ['x', 'c'], which is why the dialogs below pick item 1.
        return new JSONObject("{'id': '" + id + "', 'type': 'SentenceFixQuestion', 'attributes': [{'name': 'topic', 'type': 'Text', 'content': 'abc'}, "
                + "{'name': 'area', 'type': 'StringList', 'content': ['1']}, {'name': 'options', 'type': 'StringList', 'content': ['x', 'c']}, "
                + "{'name': 'answer', 'type': 'Text', 'content': 'c'}, {'name': 'choiceLimit', 'type': 'Numeric', 'value': " + clicks + "}, "
                + "{'name': 'feature', 'type': 'Text', 'content': ''}]}");
    }

    private static GridView cells(SimpleExamView exam) {
        // The cell grid is the first child of the exam's first child, which is the question on
        // show.
        return (GridView) ((ViewGroup) exam.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void sentenceFixQuestionIsAnsweredOnce() throws Exception {
        // card 10's book is an exam of two sentence fix questions, of 2 and 1 clicks
        JSONObject files = server.find("books", "id", "exam1").getJSONObject("files");
        // The fourth attribute of e1's first child, the exam item, is replaced with s1 (2 clicks)
        // and s2 (1 click).
        files.getJSONObject("pages/e1").getJSONArray("children").getJSONObject(0).getJSONArray("attributes").getJSONObject(3)
                .put("content", new JSONArray().put(sentenceFix("s1", 2)).put(sentenceFix("s2", 1)));
        // lesson2 now carries exam1's edited files, so card 10 opens that exam.
        server.find("books", "id", "lesson2").put("files", files);
        BookActivity reader = open();
        AppHost.runUntil(() -> reader.oral != null);
        SimpleExamView exam = (SimpleExamView) page(reader, 0).getTargetItem("exam");

        // b tapped twice opens two dialogs; the first one's c is right: 14, and 2 for each click left
        cells(exam).performItemClick(null, 1, 1);
        // Both taps land on the same cell before either dialog is answered, and each tap opens its
        // own dialog.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        cells(exam).performItemClick(null, 1, 1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is c, the right answer. By the rule above, 18 is 14 plus 2 for each of two clicks
        // left, and the exam moves on to s2.
        first.getListView().performItemClick(null, 1, 1);
        assertEquals(1, exam.getIndex());
        assertEquals(18, exam.getTotalScore());
        // the dialog left open counts nothing more
        second.getListView().performItemClick(null, 1, 1);
        // Answering the stale dialog changes nothing, so a question is scored only once.
        assertEquals(18, exam.getTotalScore());

        // the second question's one click spent on a, a tap on c spends nothing more
        GridView cells = cells(exam);
        // On s2, tapping cell 0 (a) uses its single click and marks that cell red.
        cells.performItemClick(null, 0, 0);
        // The row is drawn fresh from the adapter, so its colour reflects the adapter's current
        // state.
        assertEquals(Color.RED, ((TextView) cells.getAdapter().getView(0, null, cells)).getCurrentTextColor());
        // With the limit reached, tapping cell 2 (c) leaves it black.
        cells.performItemClick(null, 2, 2);
        assertEquals(Color.BLACK, ((TextView) cells.getAdapter().getView(2, null, cells)).getCurrentTextColor());
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        // Index 0 is card 10's book, as the other tests show, so removing it leaves the download
        // with nothing to fetch.
        server.table("books").remove(0);
        BookActivity reader = open();
        String msg = reader.getString(R.string.err_download_not_available);
        // The error toast is what the test waits on, because reader.oral stays null after a
        // failure.
        AppHost.runUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));

        // No partial file is left behind after the failed download.
        assertFalse(file.exists());
        assertNull(reader.oral);
    }

    @Test
    public void brokenPackageShowsTheError() throws Exception {
        // A non-zip file is put at the package path beforehand, so the reader goes straight to
        // reading it, as it does on a second open.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "not a zip".getBytes());
        BookActivity reader = open();
        AppHost.run();

        assertNull(reader.oral);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("book.json"));
        // The loading view is hidden on this failure path as well.
        assertEquals(View.GONE, reader.findViewById(R.id.loading).getVisibility());
    }
}
