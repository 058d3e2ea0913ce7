package dli.app.oraltutor;

import android.content.Intent;
import android.media.MediaRecorder;

import dli.actor.group.GroupsRequest;
import dli.actor.msg.AssignListRequest;
import dli.actor.msg.CommentRequest;
import dli.actor.msg.HomeworkRequest;
import dli.model.AssignListData;
import dli.model.GroupsData;
import dli.model.MsgWallData;
import dli.model.RecData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;
import dli.server.UploadCommands;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The homework card 10 (class 11, for student01 and student02; student01 has sent it): sending, the comment, the members. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Started fresh in each setUp and stopped in tearDown, so no server state passes from one test
     * to the next.
     */
    private DrupalStandIn server;
    /**
     * Server row of card 10. Its "replies" object holds each member's status under the uid as a
     * string. For example, "2" becomes 3 once student01's send is stored.
     */
    private JSONObject card;
    /** What the models told: one line an event. */
    private final List<String> events = new ArrayList<String>();

    /**
     * Order matters: reset clears the previous test's singletons before the server starts, and the
     * account is stored before any activity opens so that the wall logs in as student01.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        AppHost.storeAccount("student01", "pass01");
        card = server.find("cards", "id", 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a wall listener and an assignment-list listener on the app-wide Singleton. Each
     * one turns a callback into a line such as "stop 10 false", "error <msg>", "list 10" or "item
     * 10 2", which the tests then wait for. Tests call it after the wall has started, so events
     * from the wall's startup are not recorded.
     */
    private void listen() {
        Singleton.addListener(RuntimeEnvironment.getApplication(), new MsgWallData.MsgWallListener() {
            @Override
            public void onMsgUploadStop(int id, boolean success) {
                events.add("stop " + id + " " + success);
            }

            @Override
            public void onMsgError(String msg) {
                events.add("error " + msg);
            }
        });
        Singleton.addListener(RuntimeEnvironment.getApplication(), new AssignListData.AssignListListener() {
            @Override
            public void onListLoad(int msgID) {
                events.add("list " + msgID);
            }

            @Override
            public void onItemLoad(int msgID, int uid) {
                events.add("item " + msgID + " " + uid);
            }

            @Override
            public void onItemError(int msgID, int uid, String msg) {
                events.add("itemError " + msg);
            }
        });
    }

    /**
     * Writes size bytes, each of value 5, to a cache file. Only the length is checked later:
     * voice("c.3gp", 200) must read back as 200 bytes from the server.
     */
    private File voice(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 5);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private byte[] stored(String uri) throws Exception {
        // Finds the server's "files" row by uri and base64-decodes its data column, giving the
        // exact bytes the server received.
        return Base64.getDecoder().decode(server.find("files", "uri", uri).getString("data"));
    }

    /** Starts the wall of student01 and chooses class 11, as a teacher's screen would before it calls. */
    private MsgListFragment wallInClass() throws Exception {
        MsgListFragment wall = Wall.start(10);
        // Makes class 11 the one in use. The wait that follows ensures later requests run with
        // class 11 already set.
        wall.op.executeAction(new GroupsRequest(GroupsRequest.ACTION_GROUP_SET_INUSE, 11));
        AppHost.runUntil(() -> GroupsData.getData(wall.op).getInUse() == 11);
        listen();
        return wall;
    }

    /** Records the page shown: the host's part, the recorder writing what it heard to the file it was given. */
    /** Card 10's reading, opened from its row on the wall, its page shown. */
    private BookActivity reader(MsgListFragment wall) throws InterruptedException {
        // Tapping the oral status of card 10's row only records an intent on the shadow activity.
        // The test takes that intent and builds BookActivity from it itself. The wait on oral then
        // holds until the page's reading has loaded.
        Wall.row(wall, 10).findViewById(R.id.msgOralStatus).performClick();
        Intent intent = shadowOf(wall.getActivity()).getNextStartedActivity();
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        AppHost.runUntil(() -> reader.oral != null);
        return reader;
    }

    /**
     * The first click starts recording. After onAir turns true, the test writes the bytes itself
     * into the file RecData will send, in place of what the microphone would capture. Every byte
     * equals size cast to byte: 20000 gives 32, and 15000 gives -104. The second click stops the
     * recording, and run lets the stop finish.
     */
    private byte[] record(BookActivity reader, int size) throws Exception {
        reader.rec.performClick();
        AppHost.runUntil(() -> RecData.getData(reader.op).onAir());
        byte[] reading = new byte[size];
        Arrays.fill(reading, (byte) size);
        Files.write(RecData.getData(reader.op).getAudioFile().toPath(), reading);
        reader.rec.performClick();
        AppHost.run();
        return reading;
    }

    @Test
    public void readingRecordedInTheBookIsSentAsTheHomework() throws Exception {
        // student01 has not sent it yet
        card.getJSONObject("replies").remove("2");
        MsgListFragment wall = Wall.start(10);
        MainActivity main = (MainActivity) wall.getActivity();
        assertEquals(1, MsgWallData.getData(wall.op).getMsgDataById(10).getJSONObject("data").getInt("status"));
        BookActivity reader = reader(wall);
        // Send stays disabled until a recording exists.
        assertFalse(reader.send.isEnabled());

        record(reader, 20000);
        assertTrue(reader.send.isEnabled());
        // the second page's recording replaces the first one
        reader.pager.setCurrentItem(1);
        // Only this 15000-byte recording must reach the server; the 20000-byte one from the first
        // page must not.
        byte[] reading = record(reader, 15000);
        while (shadowOf(reader.getApplication()).getNextStoppedService() != null);
        reader.send.performClick();

        String sent = reader.getString(R.string.homework_sent);
        AppHost.runUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Once stored, the send sets student01's reply to 3.
        assertEquals(3, card.getJSONObject("replies").getInt("2"));
        JSONArray uri = server.find("homeworks", "mid", 10).getJSONArray("uri");
        // The server's homework row for card 10 names the file by uri, and that file must hold
        // exactly the last recording.
        assertArrayEquals(reading, stored(uri.getString(0)));
        // nothing is left waiting: the controller stops its service
        AppHost.runUntil(() -> shadowOf(reader.getApplication()).getNextStoppedService() != null);

        // the wall after a reload shows it uploaded
        main.findViewById(R.id.msgRefresh).performClick();
        // After the reload the wall reads status 2 for the card, and isLoading must be false so
        // the row is not read mid-load.
        AppHost.runUntil(() -> !wall.isLoading
                && MsgWallData.getData(wall.op).getMsgDataById(10).optJSONObject("data").optInt("status") == 2);
    }

    /** The device's recorder when it heard nothing: its stop fails. */
    @Implements(MediaRecorder.class)
    public static class RecorderHeardNothing extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = RecorderHeardNothing.class)
    public void recordingWhoseStopFailsTellsTheErrorAndCompletes() throws Exception {
        MsgListFragment wall = Wall.start(10);
        BookActivity reader = reader(wall);
        reader.rec.performClick();
        AppHost.runUntil(() -> RecData.getData(reader.op).onAir());
        while (shadowOf(reader.getApplication()).getNextStoppedService() != null);
        reader.rec.performClick();
        AppHost.run();

        assertEquals("stop failed.", ShadowToast.getTextOfLatestToast());
        // nothing is left waiting: the controller stops its service
        AppHost.runUntil(() -> shadowOf(reader.getApplication()).getNextStoppedService() != null);
    }

    @Test
    public void failedUploadOrLogCompletesTheRequestAndTellsTheError() throws Exception {
        MsgListFragment wall = Wall.start(10);
        listen();
        IOperationData op = wall.op;
        // Snapshot of the seeded homework row, used to show that the refused log leaves it
        // unchanged.
        String seeded = server.find("homeworks", "mid", 10).toString();
        // Every file upload now fails with "Disk full.", which the app must report as one failed
        // stop followed by one error event.
        server.on("file/upload", 0, true, c -> {
            throw new DrupalStandIn.Fail("Disk full.");
        });
        while (shadowOf(wall.getActivity().getApplication()).getNextStoppedService() != null);
        op.executeAction(new HomeworkRequest(10, voice("a.3gp", 100)));
        AppHost.runUntil(() -> events.size() == 2);
        assertEquals("stop 10 false", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error") && events.get(1).endsWith("Disk full."));
        AppHost.runUntil(() -> shadowOf(wall.getActivity().getApplication()).getNextStoppedService() != null);

        // the file goes up, but the log is refused
        new UploadCommands().register(server);
        server.on("homework/rec/add_log", 0, true, c -> {
            throw new DrupalStandIn.Fail("Homework is closed.");
        });
        events.clear();
        // The three-argument request sends for uid 2 explicitly. The two-argument form above sends
        // as the logged-in user.
        op.executeAction(new HomeworkRequest(10, 2, voice("b.3gp", 100)));
        AppHost.runUntil(() -> events.size() == 2);
        assertEquals("stop 10 false", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error") && events.get(1).endsWith("Homework is closed."));
        AppHost.runUntil(() -> shadowOf(wall.getActivity().getApplication()).getNextStoppedService() != null);
        // After a failure the card must not stay marked as uploading.
        assertFalse(MsgWallData.getData(op).isMsgUploading(10));
        assertEquals(seeded, server.find("homeworks", "mid", 10).toString());
    }

    @Test
    public void homeworkSentForAMemberIsThatMembersSubmission() throws Exception {
        MsgListFragment wall = Wall.start(10);
        listen();
        // Sends for uid 3, not for the logged-in student01. Uid 3's reply becomes 3 and its row
        // holds the 200-byte file, while uid 2's row keeps its seeded uri.
        wall.op.executeAction(new HomeworkRequest(10, 3, voice("c.3gp", 200)));
        AppHost.runUntil(() -> events.contains("stop 10 true"));
        assertEquals(3, card.getJSONObject("replies").getInt("3"));
        assertEquals(200, stored(server.find("homeworks", "uid", 3).getJSONArray("uri").getString(0)).length);
        assertEquals("http://media.school.example/rec/10-2.3gp", server.find("homeworks", "uid", 2).getJSONArray("uri").getString(0));
    }

    @Test
    public void homeworkSentForAMemberWhileTheUsersOwnIsQueuedStaysThatMembers() throws Exception {
        MsgListFragment wall = Wall.start(10);
        android.app.Application app = wall.getActivity().getApplication();
        while (shadowOf(app).getNextStoppedService() != null);
        wall.op.executeAction(new HomeworkRequest(10, 3, voice("c.3gp", 200)));
        // Queued right after the member's request. Each stored row must then hold its own
        // request's file: 200 bytes for uid 3 and 300 for uid 2.
        wall.op.executeAction(new HomeworkRequest(10, voice("d.3gp", 300)));
        // both are sent when nothing is left waiting: the controller stops its service
        AppHost.runUntil(() -> shadowOf(app).getNextStoppedService() != null);
        assertEquals(200, stored(server.find("homeworks", "uid", 3).getJSONArray("uri").getString(0)).length);
        assertEquals(300, stored(server.find("homeworks", "uid", 2).getJSONArray("uri").getString(0)).length);
    }

    @Test
    public void commentIsStoredAndTheMembersAndTheWallReload() throws Exception {
        MsgListFragment wall = wallInClass();
        IOperationData op = wall.op;
        // A comment on card 10's homework from uid 2, with a score, a rank list and an empty
        // improve list.
        CommentRequest text = new CommentRequest(10, 2);
        text.setMessage("唸得很清楚");
        text.setScore("90");
        text.setRank(new JSONArray().put(3));
        text.setImprove(new JSONArray());
        op.executeAction(text);
        // The "list 10" line marks that the assignment list has reloaded after the comment.
        AppHost.runUntil(() -> events.contains("list 10"));
        JSONObject row = server.find("homeworks", "mid", 10);
        assertEquals("唸得很清楚", row.getString("comment"));
        assertEquals("90", row.getString("score"));
        // Commenting sets the reply to 4 on the server and the assignment's status to "4". The
        // wall's card status, however, reads 3.
        assertEquals(4, card.getJSONObject("replies").getInt("2"));
        assertEquals("4", AssignListData.getData(op).getAssign(10, 2).getString("status"));
        // the wall reloads from its first page, the card commented
        AppHost.runUntil(() -> !wall.isLoading
                && MsgWallData.getData(op).getMsgDataById(10).optJSONObject("data").optInt("status") == 3);
        // The reload goes back to page 0, which holds 10 cards.
        assertEquals(0, MsgWallData.getData(op).getPageNo());
        assertEquals(10, wall.adapter.getCount());

        // a voice comment: the file goes up first, the comment names it
        CommentRequest spoken = new CommentRequest(10, 2);
        spoken.setMessage("聽聽老師唸");
        spoken.setVoice(voice("comment.3gp", 3000));
        // Cleared so that the "list 10" line from the first comment cannot satisfy the next wait.
        events.clear();
        op.executeAction(spoken);
        AppHost.runUntil(() -> events.contains("list 10") && events.contains("stop 10 true"));
        // Checks that the voice file uploaded and the comment points to it by uri. row is the
        // server's live object, so the second comment shows in it without a fresh lookup.
        assertEquals(3000, stored(row.getString("comment_rec")).length);
        assertEquals("聽聽老師唸", row.getString("comment"));
    }

    @Test
    public void assignListHasTheMembersAndOneSubmission() throws Exception {
        IOperationData op = wallInClass().op;
        AssignListData assign = AssignListData.getData(op);
        // Loads class 11's member list for card 10. The keys come in order: uid 2, then uid 3.
        op.executeAction(new AssignListRequest(11, 10));
        AppHost.runUntil(() -> events.contains("list 10"));
        assertEquals(Arrays.asList(2, 3), new ArrayList<Integer>(assign.getList(10).keySet()));
        // The member who sent has status "3", and the one who has not has "0".
        assertEquals("3", assign.getAssign(10, 2).getString("status"));
        assertEquals("0", assign.getAssign(10, 3).getString("status"));
        assertEquals("Chen Wei", assign.getAssign(10, 3).getString("realname"));

        // The three-argument form loads one member's item, which adds the recording's uri to that
        // assignment.
        op.executeAction(new AssignListRequest(11, 10, 2));
        AppHost.runUntil(() -> events.contains("item 10 2"));
        assertEquals("http://media.school.example/rec/10-2.3gp", assign.getAssign(10, 2).getJSONArray("uri").getString(0));
    }
}
