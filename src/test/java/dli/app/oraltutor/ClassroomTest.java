package dli.app.oraltutor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import dli.classroom.ClassroomStandIn;
import dli.model.operationdata.exam.ExamOperationData;
import dli.model.singleton.AppHost;
import dli.server.DrupalStandIn;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The classroom, opened from the drawer, on the classroom stand-in of this machine. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    private DrupalStandIn server;
    private ClassroomStandIn classroom;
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
        assertSame(room.socketView, room.shown);
        ((EditText) room.socketView.findViewById(R.id.edtIP)).setText("127.0.0.1");
        ((EditText) room.socketView.findViewById(R.id.edtPort)).setText(String.valueOf(port));
        room.socketView.findViewById(R.id.btnSocket).performClick();
    }

    /** Connected, the teacher starts the activity: the class and its students load into the chooser. */
    private void startClass() throws Exception {
        connect(classroom.getPort());
        AppHost.runUntil(() -> room.op.getStatus() == ExamOperationData.STATUS_BIND);
        classroom.startActivity();
        AppHost.runUntil(() -> room.shown == room.identityView);
        assertEquals(3, room.op.getStudentData().length());
        assertEquals("三年一班", room.op.getClassTitle());
    }

    /** A tap on the student's seat in the chooser opens the confirm dialog with the name. */
    private AlertDialog pick(int position, String name) {
        GridView grid = (GridView) room.identityView.findViewById(R.id.grvStudents);
        grid.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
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
        String refused = room.getString(R.string.identity_refused);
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
                assertNull(room.op.getUserData());
                AppHost.runUntil(() -> room.op.getStudentData().optJSONObject(0).optInt("status") == 0);
            }
        }
        // logged in: the server sends the activity
        AppHost.runUntil(() -> "第二課 課堂測驗".equals(room.op.getMessageTitle()));
        assertEquals(ExamOperationData.STATUS_RULE, room.op.getStatus());
        assertEquals("student01", room.op.getUserData().getString("account"));

        screen.pause().stop().destroy();
        AppHost.run();
        assertEquals(ExamOperationData.STATUS_UNBIND, room.op.getStatus());
    }

    @Test
    public void identityTheServerRefusesIsToldAndTheChooserStays() throws Exception {
        startClass();
        AlertDialog dialog = pick(1, "陳偉");
        // meanwhile the teacher marks the student absent
        classroom.setStatus(3, 2);
        AppHost.runUntil(() -> room.op.getStudentData().optJSONObject(1).optInt("status") == 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String refused = room.getString(R.string.identity_refused);
        AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ExamOperationData.STATUS_SEVER_IDENTITY_NOT_OK, room.op.getStatus());
        assertSame(room.identityView, room.shown);
        assertNull(room.op.getUserData());
    }

    @Test
    public void connectWhereNothingListensIsToldAndStaysUnbound() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        connect(port);
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("連線失敗"));
        assertEquals(ExamOperationData.STATUS_UNBIND, room.op.getStatus());
        assertSame(room.socketView, room.shown);
    }
}
