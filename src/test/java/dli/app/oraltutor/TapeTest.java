/*
 * Exercises the recording task reached from card 8 of student01's wall. setUp keeps the server's
 * own card and tape rows, which tests change before open() so the app loads the changed data. It
 * also registers a 3000 ms duration for the tape's audio source with the shadow media player. open
 * starts the wall, taps the card's status icon and builds TapeActivity from the intent. Each test
 * waits for the adapter to be set, then checks item views, the comment, stopping audio, a
 * placeholder item, an empty list, signing, uploading a recording, a failed upload, or retry after
 * a load error.
 */
package dli.app.oraltutor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import dli.model.MsgWallData;
import dli.model.RecData;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;
import dli.server.TapeCommands;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The recording task (card 8 of student01's wall) opened from its card. */
@RunWith(RobolectricTestRunner.class)
public class TapeTest {

    private DrupalStandIn server;
    private MsgListFragment wall;
    /**
     * The server's own row for card 8. The test's changes reach the app, and the server's changes,
     * such as signed_by and replies, can be read back from it.
     */
    private JSONObject card;
    /**
     * The tape row with mid 8; its reply field names the uploaded file after a recording is sent.
     */
    private JSONObject tapeRow;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        AppHost.storeAccount("student01", "pass01");
        card = server.find("cards", "id", 8);
        tapeRow = server.find("tapes", "mid", 8);
        // the host's media: the audio item of the tape plays for 3 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.school.example/fox.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The wall after start, then a tap on card 8's status icon, as the user opens the tape. */
    private TapeActivity open() throws Exception {
        wall = Wall.start(10);
        MainActivity main = (MainActivity) wall.getActivity();
        row().findViewById(R.id.msgOralStatus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TapeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TapeActivity.class, intent).setup().get();
    }

    private View row() {
        return Wall.row(wall, 8);
    }

    @Test
    public void tapeShowsItsItemsAndTheComment() throws Exception {
        // Sets the reply state for uid 2, student01, to 4. In this state the sign button shows and
        // the upload moves it to 3.
        card.getJSONObject("replies").put("2", 4);
        tapeRow.put("rank", 2).put("comment", "唸得很好");
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);

        // The seed's three items are drawn in order as a web page, an image and an audio player.
        assertEquals(3, tape.adapter.getCount());
        assertTrue(tape.adapter.getView(0, null, null) instanceof WebView);
        assertTrue(tape.adapter.getView(1, null, null) instanceof ImageView);
        assertNotNull(tape.adapter.getView(2, null, null).findViewById(R.id.pageItemAudioPlay));
        assertEquals("唸得很好", ((TextView) tape.comment.getView().findViewById(R.id.commentText)).getText().toString());
        assertEquals(View.VISIBLE, tape.comment.getView().findViewById(R.id.commentImage1).getVisibility());
        assertEquals(View.GONE, tape.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void stopAfterPauseRewindsTheAudio() throws Exception {
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);
        View audio = tape.adapter.getView(2, null, null);
        // getView(2) has just created the audio item's player, so it is the last one in the list.
        MediaPlayer player = tape.adapter.getMPList().get(tape.adapter.getMPList().size() - 1);
        // Idling the main looper lets the player's pending setup finish before any button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ToggleButton play = (ToggleButton) audio.findViewById(R.id.pageItemAudioPlay);

        play.performClick();
        // Advancing the looper clock by a second moves the shadow player's position past 0 before
        // the second click pauses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        play.performClick();
        assertTrue(player.getCurrentPosition() > 0);
        audio.findViewById(R.id.pageItemAudioStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop rewinds the position to 0 and unchecks the play toggle.
        assertEquals(0, player.getCurrentPosition());
        assertFalse(play.isChecked());
    }

    @Test
    public void anItemThatIsNoObjectShowsThePlaceholder() throws Exception {
        // A JSON null appended to the items becomes a fourth item at index 3, drawn as the
        // placeholder text.
        card.getJSONObject("data").getJSONObject("content").getJSONArray("items").put(JSONObject.NULL);
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);

        assertEquals(4, tape.adapter.getCount());
        assertEquals("Nothing~~~", ((TextView) tape.adapter.getView(3, null, null)).getText().toString());
    }

    @Test
    public void tapeWithoutItemsShowsAnEmptyList() throws Exception {
        // With no "data", the card has no items, so the adapter is empty and loading is still
        // hidden.
        card.remove("data");
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);

        assertEquals(0, tape.adapter.getCount());
        assertEquals(View.GONE, tape.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void signingTheCommentMarksTheServerAndTheCard() throws Exception {
        card.getJSONObject("replies").put("2", 4);
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);
        View sign = tape.findViewById(R.id.tapeSign);
        assertEquals(View.VISIBLE, sign.getVisibility());

        while (shadowOf(tape.getApplication()).getNextStoppedService() != null);
        sign.performClick();
        // The wait needs both the server's signed_by on the row and the app's own copy of card 8
        // marked signed 1.
        AppHost.runUntil(() -> card.has("signed_by")
                && MsgWallData.getData(tape.op).getMsgDataById(8).optJSONObject("data").optInt("signed") == 1);
        // nothing is left waiting: the controller stops its service
        AppHost.runUntil(() -> shadowOf(tape.getApplication()).getNextStoppedService() != null);
        // The first signer recorded is uid 2, student01.
        assertEquals(2, card.getJSONArray("signed_by").getInt(0));
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(tape.getString(R.string.msg_signed), ((TextView) row().findViewById(R.id.msgContentChanged)).getText().toString());
    }

    @Test
    public void recordedReplyIsUploadedAndStored() throws Exception {
        card.getJSONObject("replies").put("2", 4);
        tapeRow.put("rank", 1).put("comment", "再練習");
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);

        tape.findViewById(R.id.tapeRec).performClick();
        // Recording has begun only once the model reports it is on air; writing the file earlier
        // could race with the recorder's setup.
        AppHost.runUntil(() -> RecData.getData(tape.op).onAir());
        // the host's part: the recorder writes what it heard to the file it was given
        byte[] voice = new byte[20000];
        // 20000 bytes of value 7 make a recognisable payload to compare with what the server
        // stores.
        Arrays.fill(voice, (byte) 7);
        Files.write(RecData.getData(tape.op).getAudioFile().toPath(), voice);
        // The second tap ends the recording and starts the upload.
        tape.findViewById(R.id.tapeRec).performClick();

        // The reply state for uid 2 drops from 4 to 3, both on the server and in the app's copy of
        // the card.
        AppHost.runUntil(() -> card.optJSONObject("replies").optInt("2") == 3
                && MsgWallData.getData(tape.op).getMsgDataById(8).optJSONObject("data").optInt("reply_state") == 3);
        JSONObject file = server.find("files", "uri", tapeRow.getString("reply"));
        // The server keeps the file's bytes as Base64, and decoding them must give back exactly
        // the written voice bytes.
        assertArrayEquals(voice, Base64.getDecoder().decode(file.getString("data")));
        // A new reply clears the earlier teacher comment "再練習" from the tape row.
        assertFalse(tapeRow.has("comment"));
        // the progress went to the end, then the bar went away
        assertTrue(tape.upload.getMax() > voice.length);
        // The progress reached its maximum before the bar was hidden.
        assertEquals(tape.upload.getMax(), tape.upload.getProgress());
        assertEquals(View.GONE, tape.upload.getVisibility());
    }

    @Test
    public void failedUploadEndsTheUploadAndTellsTheError() throws Exception {
        // Every upload fails, and the server's message is what the toast must show.
        server.on("file/upload", 0, true, c -> {
            throw new DrupalStandIn.Fail("Disk full.");
        });
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.adapter != null);
        tape.findViewById(R.id.tapeRec).performClick();
        AppHost.runUntil(() -> RecData.getData(tape.op).onAir());
        Files.write(RecData.getData(tape.op).getAudioFile().toPath(), new byte[100]);
        while (shadowOf(tape.getApplication()).getNextStoppedService() != null);
        tape.findViewById(R.id.tapeRec).performClick();

        AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Disk full."));
        assertEquals(View.GONE, tape.upload.getVisibility());
        // nothing is left waiting: the controller stops its service after the recording and again after the upload
        int stops = 0;
        while (shadowOf(tape.getApplication()).getNextStoppedService() != null) stops++;
        assertEquals(2, stops);
        // The reply state for uid 2 reads 3 even though the upload failed, the same value a
        // successful upload leaves.
        assertEquals(3, card.getJSONObject("replies").getInt("2"));
    }

    @Test
    public void loadErrorShowsRetryAndRetryLoads() throws Exception {
        // Every card/load is refused, so the first load fails and shows retry with the server's
        // text.
        server.on("card/load", 0, true, c -> {
            throw new DrupalStandIn.Fail("Tape is gone.");
        });
        TapeActivity tape = open();
        AppHost.runUntil(() -> tape.retry.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Tape is gone."));
        assertEquals(View.GONE, tape.findViewById(R.id.loading).getVisibility());

        // Registering the tape commands again makes the next card/load succeed, which the retry
        // needs.
        new TapeCommands().register(server);
        tape.retry.performClick();
        // Loading is shown as soon as retry is clicked, before the new request completes.
        assertEquals(View.VISIBLE, tape.findViewById(R.id.loading).getVisibility());
        AppHost.runUntil(() -> tape.adapter != null);
        assertEquals(View.GONE, tape.retry.getVisibility());
    }
}
