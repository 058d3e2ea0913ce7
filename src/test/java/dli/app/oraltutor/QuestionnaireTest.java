/*
 * Drives the questionnaire card on student01's wall against the server that AppHost.serve starts.
 * setUp resets AppHost, stores the account and starts the wall with Wall.start(10). Each test
 * opens the Questionnaire screen by tapping the card's image, then finds questions and options by
 * walking every TextView under questionnaireScroll. The tests cover the loaded questions, sending
 * with its confirm dialog and toast, the answers the server stores, refusal of a second send, the
 * card's done label with a read-only reopen, and the retry button after a failed load.
 */
package dli.app.oraltutor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire card (id 6, questionnaire 1 of the seed) on student01's wall and its screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private DrupalStandIn server;
    private MainActivity main;
    private MsgListFragment wall;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The account must be stored after reset and before Wall.start, so the start has an
        // account to log in with.
        server = AppHost.serve();
        AppHost.storeAccount("student01", "pass01");
        wall = Wall.start(10);
        main = (MainActivity) wall.getActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The questionnaire card's row, drawn as the wall draws it. */
    private View card() {
        return Wall.row(wall, 6);
    }

    /** Taps the card's image and opens the screen it asks for, loaded. */
    private Questionnaire open() throws Exception {
        card().findViewById(R.id.questionnaireImageButton).performClick();
        // The click only records the intent it asked for, so the test builds the Questionnaire
        // from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Questionnaire.class.getName(), intent.getComponent().getClassName());
        Questionnaire q = Robolectric.buildActivity(Questionnaire.class, intent).setup().get();
        // A load ends in one of two ways: retry becomes visible after a failure, or at least one
        // TextView fills the scroll. Waiting for either lets open serve both the success tests and
        // the load error test.
        AppHost.runUntil(() -> q.retry.getVisibility() == View.VISIBLE || !texts(q).isEmpty());
        return q;
    }

    /**
     * EditText and CompoundButton extend TextView, so the list also holds the text fields and the
     * check or radio buttons, which text() can then find by their label.
     */
    private static List<TextView> texts(Questionnaire q) {
        List<TextView> found = new ArrayList<TextView>();
        collect(q.findViewById(R.id.questionnaireScroll), found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup runs
        // zero iterations and ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static TextView text(Questionnaire q, String text) {
        for (TextView view : texts(q)) {
            if (view.getText().toString().equals(text)) return view;
        }
        // Throwing AssertionError lets a bare text(q, ...) call act as an assertion that the text
        // is shown.
        throw new AssertionError(text + " not shown");
    }

    private static void send(Questionnaire q) throws Exception {
        text(q, "送出答案").performClick();
        // The send button only opens a confirmation dialog; the send happens when its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing toasts first makes the wait see this send's toast. Without it, the second send
        // in answersAreStoredOnceAndTheCardShowsThemDone would return at once on the earlier
        // "問卷已送出".
        ShadowToast.reset();
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void cardImageOpensTheQuestionsFromTheServer() throws Exception {
        Questionnaire q = open();
        assertEquals(1, q.qid);
        assertEquals(0, q.state);
        text(q, "Q1.孩子每天閱讀多久？（單選）");
        text(q, "請選最接近的一項");
        assertTrue(text(q, "科普").isEnabled());
        text(q, "Q3.給老師的話");
    }

    @Test
    public void answersAreStoredOnceAndTheCardShowsThemDone() throws Exception {
        Questionnaire q = open();
        text(q, "半小時到一小時").performClick();
        text(q, "繪本").performClick();
        text(q, "故事").performClick();
        for (TextView view : texts(q)) {
            if (view instanceof EditText) view.setText("謝謝老師");
        }
        send(q);
        assertEquals("問卷已送出", ShadowToast.getTextOfLatestToast());
        // The answers sit under "2", the uid StartTest shows student01 logging in with. There is
        // one entry per question: the single choice as "2", the two ticked boxes joined as "1,3",
        // and the typed text.
        JSONObject answers = server.find("questionnaires", "qid", 1).getJSONObject("answers").getJSONObject("2");
        assertEquals("{\"11\":\"2\",\"12\":\"1,3\",\"13\":\"謝謝老師\"}", answers.toString());

        // the same user again: the server refuses, the screen says it is done
        send(q);
        assertEquals("問卷已填寫", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.msgRefresh).performClick();
        // The card's label changes only after the refresh has reloaded the wall, so the wait needs
        // both the end of loading and the new text.
        AppHost.runUntil(() -> !wall.isLoading
                && "問卷已填寫".equals(((TextView) card().findViewById(R.id.msgContentChanged)).getText().toString()));
        // reopened, it shows the stored answers and offers no sending
        Questionnaire again = open();
        assertTrue(((CompoundButton) text(again, "故事")).isChecked());
        assertFalse(text(again, "故事").isEnabled());
        assertEquals(View.GONE, text(again, "送出答案").getVisibility());
    }

    @Test
    public void loadErrorShowsRetryAndRetryLoads() throws Exception {
        JSONArray stored = server.table("questionnaires");
        JSONObject questionnaire = stored.getJSONObject(0);
        // With the row removed, the load gets the server's refusal, whose text the toast shows.
        stored.remove(0);
        Questionnaire q = open();
        assertEquals(View.VISIBLE, q.retry.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No such questionnaire."));

        stored.put(questionnaire);
        q.retry.performClick();
        // Retry hides itself as soon as it is clicked, before the new load has finished.
        assertEquals(View.GONE, q.retry.getVisibility());
        AppHost.runUntil(() -> !texts(q).isEmpty());
        text(q, "Q2.孩子喜歡哪些書？（複選）");
    }
}
