package dli.app.oraltutor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import dli.actor.api.socket.SocketConnectRequest;
import dli.actor.api.socket.SocketFileRequest;
import dli.classroom.ClassroomStandIn;
import dli.model.operationdata.exam.ExamOperationData;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;
import dli.ui.page.PageView;
import dli.ui.page.ResultView;
import dli.ui.pageitem.SimpleExamView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The classroom, opened from the drawer, on the classroom stand-in of this machine. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    private DrupalStandIn server;
    private ClassroomStandIn classroom;
    /**
     * The controller is kept beside room so a test can pause, stop and destroy the activity.
     */
    private ActivityController<ClassroomActivity> screen;
    private ClassroomActivity room;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.serve();
        classroom = new ClassroomStandIn(0);
        AppHost.storeAccount("student01", "pass01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String name = main.getString(R.string.menu_classroom);
        // Every drawer row is checked for the classroom label, so the test does not depend on
        // where that row sits.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            TextView row = (TextView) main.drawerAdapter.getView(i, null, main.drawerList).findViewById(R.id.childTxt);
            if (name.equals(row.getText().toString())) {
                main.drawerList.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassroomActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ClassroomActivity.class, intent).setup();
        room = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        classroom.stop();
        server.stop();
    }

    /** Types this machine's address and the port, as the user types the classroom's, and connects. */
    private void connect(int port) {
        // connect() is valid only while the connect view is on show.
        assertSame(room.socketView, room.shown);
        ((EditText) room.socketView.findViewById(R.id.edtIP)).setText("127.0.0.1");
        ((EditText) room.socketView.findViewById(R.id.edtPort)).setText(String.valueOf(port));
        room.socketView.findViewById(R.id.btnSocket).performClick();
    }

    /** Connected, the teacher starts the activity: the class and its students load into the chooser. */
    private void startClass() throws Exception {
        connect(classroom.getPort());
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND && classroom.connected() == 1);
        classroom.startActivity();
        AppHost.runUntil(() -> room.shown == room.identityView);
        // The class loads with three students.
        assertEquals(3, room.op.getStudentData().length());
        assertEquals("三年一班", room.op.getClassTitle());
    }

    /** A tap on the student's seat in the chooser opens the confirm dialog with the name. */
    private AlertDialog pick(int position, String name) {
        GridView grid = (GridView) room.identityView.findViewById(R.id.grvStudents);
        grid.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the name after a fixed prefix, and a mismatch means the wrong seat was
        // tapped.
        assertEquals("姓名：" + name, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void login(String account, String pass) {
        ((EditText) room.loginView.findViewById(R.id.txtAccount)).setText(account);
        ((EditText) room.loginView.findViewById(R.id.txtPass)).setText(pass);
        room.loginView.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void walkThroughFromConnectToLoginAndDisconnect() throws Exception {
        startClass();
        // the login starts empty, for the student's own account
        assertEquals("", ((EditText) room.loginView.findViewById(R.id.txtAccount)).getText().toString());
        assertEquals("", ((EditText) room.loginView.findViewById(R.id.txtPass)).getText().toString());
        String refused = room.getString(R.string.identity_refused);
        // The first pass uses a wrong password and the second the right one. The seat is picked
        // again on each pass because a refused login returns to the chooser.
        for (String pass : new String[] { "wrong", "pass01" }) {
            pick(0, "林美").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.runUntil(() -> room.shown == room.ruleView);
            // the server took the seat: every device shows it as logged in
            AppHost.runUntil(() -> room.op.getStudentData().optJSONObject(0).optInt("status") == 4);
            room.ruleView.findViewById(R.id.btnRule).performClick();
            assertSame(room.loginView, room.shown);
            login("student01", pass);
            if (pass.equals("wrong")) {
                // told, and back to the chooser with the seat free again
                AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
                assertSame(room.identityView, room.shown);
                // A refused login keeps no user data.
                assertNull(room.op.getUserData());
                AppHost.runUntil(() -> room.op.getStudentData().optJSONObject(0).optInt("status") == 0);
            }
        }
        // logged in: the server sends the activity
        AppHost.runUntil(() -> "第二課 課堂測驗".equals(room.op.getMessageTitle()));
        assertEquals(ExamOperationData.STATUS_RULE, room.op.getStatus());
        assertEquals("student01", room.op.getUserData().getString("account"));

        // Taking the activity through destroy must drop the link, and once pending work has run
        // the status is back to STATUS_UNBIND.
        screen.pause().stop().destroy();
        AppHost.run();
        assertEquals(ExamOperationData.STATUS_UNBIND, room.op.getStatus());
    }

    /** The first student confirmed, the rules read, logged in with that student's account. */
    private void logIn() throws Exception {
        startClass();
        pick(0, "林美").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> room.shown == room.ruleView);
        room.ruleView.findViewById(R.id.btnRule).performClick();
        // logIn returns without waiting, and each caller waits for whatever follows the login.
        login("student01", "pass01");
    }

    private String text(int id) {
        // Reads from whatever view is on show, so the test calls it only after waiting for the
        // right view.
        return ((TextView) room.shown.findViewById(id)).getText().toString();
    }

    @Test
    public void walkThroughFromTheActivityToTheResult() throws Exception {
        logIn();
        // the server sends the activity: its book (the seed's exam1) downloads and its pages show
        AppHost.runUntil(() -> room.shown == room.pages && room.pages.findViewWithTag("page-0") != null);
        PageView page = (PageView) ((ViewGroup) room.pages.findViewWithTag("page-0")).getChildAt(0);
        SimpleExamView exam = (SimpleExamView) page.getTargetItem("exam");
        // Option 1 is right and option 2 wrong, as in BookTest's exam, which gives two answer logs
        // and a total of 50.
        BookTest.answer(exam, 1);
        BookTest.answer(exam, 2);
        assertEquals(2, room.op.getUserData().getJSONArray("logs").length());

        // the teacher asks for the answer log, then ends the exam
        classroom.saveAnswerLog(false);
        JSONObject student = classroom.student(2);
        AppHost.runUntil(() -> {
            synchronized (classroom) {
                return student.optJSONObject("totalScore").optInt("totalScore") == 50;
            }
        });
        synchronized (classroom) {
            assertEquals(2, student.getJSONArray("logs").length());
            assertTrue(student.getJSONArray("logs").getJSONObject(0).getBoolean("isCorrect"));
            assertFalse(student.getJSONArray("logs").getJSONObject(1).getBoolean("isCorrect"));
        }
        classroom.saveAnswerLog(true);
        AppHost.runUntil(() -> room.shown instanceof ResultView);
        assertEquals("林美", text(R.id.txtUserCHName));
        assertEquals("三年一班", text(R.id.txtSchool));
        assertEquals("50", text(R.id.txtExamScore));
    }

    @Test
    public void bookTheServerDoesNotHaveGivesTheDownloadsError() throws Exception {
        classroom.state().getJSONObject("activity").put("bookUrl", "books/none");
        logIn();
        AppHost.runUntil(() -> "找不到檔案：books/none".equals(ShadowToast.getTextOfLatestToast()));
        // No pages are built and the login view stays on show.
        assertNull(room.pages);
        assertSame(room.loginView, room.shown);
    }

    @Test
    public void classroomOpenedAgainLeavesTheFirstOneConnected() throws Exception {
        connect(classroom.getPort());
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND);
        // A second activity, built with no intent, starts unbound and must not take over or drop
        // the first one's link.
        ClassroomActivity again = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        assertEquals(ExamOperationData.STATUS_UNBIND, again.op.getStatus());
        assertEquals(ExamOperationData.STATUS_BIND, room.op.getStatus());
    }

    @Test
    public void uploadArrivesWhole() throws Exception {
        connect(classroom.getPort());
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND);
        // 100000 bytes from a generator seeded with 1 make the content fixed, so a truncated or
        // reordered upload fails the array comparison.
        byte[] data = new byte[100000];
        new Random(1).nextBytes(data);
        File file = new File(room.getFilesDir(), "answer.mp3");
        Files.write(file.toPath(), data);
        room.op.executeAction(new SocketFileRequest(SocketFileRequest.ACTION_SOCKET_FILE_UPLOAD, file));

        // The file grows as the upload arrives, so the test waits for the full 100000 bytes before
        // comparing contents.
        File kept = classroom.fileServer.upload("answer.mp3");
        AppHost.runUntil(() -> kept.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void identityTheServerRefusesIsToldAndTheChooserStays() throws Exception {
        startClass();
        AlertDialog dialog = pick(1, "陳偉");
        // meanwhile the teacher marks the student absent
        classroom.setStatus(3, 2);
        AppHost.runUntil(() -> room.op.getStudentData().optJSONObject(1).optInt("status") == 2);
        // The seat is confirmed only after its status has changed, so the server refuses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String refused = room.getString(R.string.identity_refused);
        AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is held as STATUS_SEVER_IDENTITY_NOT_OK and no user is kept.
        assertEquals(ExamOperationData.STATUS_SEVER_IDENTITY_NOT_OK, room.op.getStatus());
        assertSame(room.identityView, room.shown);
        assertNull(room.op.getUserData());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void seatNamesTakeTheirSizeOnADenseScreen() throws Exception {
        startClass();
        GridView grid = (GridView) room.identityView.findViewById(R.id.grvStudents);
        TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtNumber);
        // getDimension already returns pixels for this density, so the name's text size must equal
        // it exactly.
        assertEquals(room.getResources().getDimension(R.dimen.user_name), name.getTextSize(), 0.01f);
    }

    @Test
    public void connectWhereNothingListensIsToldAndStaysUnbound() throws Exception {
        // an empty port is marked on its field
        ((EditText) room.socketView.findViewById(R.id.edtPort)).setText("");
        room.socketView.findViewById(R.id.btnSocket).performClick();
        // The empty port is marked with an error on its field.
        assertNotNull(((EditText) room.socketView.findViewById(R.id.edtPort)).getError());
        // a port out of range is told
        connect(99999);
        AppHost.runUntil(() -> "主機位址解析失敗".equals(ShadowToast.getTextOfLatestToast()));
        int port;
        // Binding port 0 gets a free port, and the try-with-resources block closes that socket at
        // once, so nothing is listening there when connect runs.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        connect(port);
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("連線失敗"));
        // The failed connect leaves the activity unbound with the connect view still on show.
        assertEquals(ExamOperationData.STATUS_UNBIND, room.op.getStatus());
        assertSame(room.socketView, room.shown);
    }

    /** The device's network becomes the one given (none for null), as Android tells it. */
    private void network(NetworkInfo info) {
        // The shadow's active network is changed first, and CONNECTIVITY_ACTION is then broadcast
        // so the app learns of the change.
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.run();
    }

    @Test
    public void linkKeptAcrossNetworksReconnectsOnceAndTheUsersStopEndsIt() throws Exception {
        // The default active network is saved here so it can be restored later.
        NetworkInfo mobile = ((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Connects directly in MODE_WWW, without going through the connect form.
        room.op.executeAction(new SocketConnectRequest("127.0.0.1", classroom.getPort(), SocketConnectRequest.MODE_WWW));
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND && classroom.connected() == 1);
        // the network is lost (the link's read ends), then back: the link comes back
        network(null);
        AppHost.runUntil(() -> classroom.connected() == 0 && "socket not connected".equals(ShadowToast.getTextOfLatestToast()));
        network(mobile);
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND && classroom.connected() == 1);

        // the device moves to Wi-Fi, the link stays the one; then the user disconnects
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // Moving to Wi-Fi leaves the existing link in place, and the button on the connect view
        // then disconnects it.
        room.socketView.findViewById(R.id.btnSocket).performClick();
        AppHost.runUntil(() -> ShadowToast.showedToast("disconnect") && classroom.connected() == 0);
        assertEquals(ExamOperationData.STATUS_UNBIND, room.op.getStatus());
    }
}
