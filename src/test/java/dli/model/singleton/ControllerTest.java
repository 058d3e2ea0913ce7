/*
 * Puts a Controller with a TrashClearActor in Singleton and sends requests through OperationData.
 * AppHost.run delivers the ActionService start that the work needs. Two tests check which files a
 * trash clear of external storage deletes and that the service is stopped afterwards. A third
 * checks that a DrupalServiceState change reaches a listener registered through Singleton.
 */
package dli.model.singleton;

import android.content.Context;
import android.os.Environment;

import dli.actor.trash.TrashClearActor;
import dli.actor.trash.TrashClearRequest;
import dli.model.DrupalServiceState;
import dli.model.operationdata.OperationData;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    private Context context;
    private OperationData op;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        context = RuntimeEnvironment.getApplication();
        op = new OperationData();
        // The controller must hold the actor and be set in Singleton before executeAction, or the
        // request has no handler.
        Controller controller = new Controller(op, context);
        controller.addActor(new TrashClearActor());
        Singleton.setController(controller);
    }

    @Test
    public void trashClearRequestDeletesOldFilesThroughActionService() throws Exception {
        // External storage is reported as mounted, so the file calls below work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "oral/mepub");
        assertTrue(dir.mkdirs());
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // Dates one file three days back; the test relies on that being old enough to delete while
        // the just-made file is kept.
        old.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);

        TrashClearRequest request = new TrashClearRequest(1, "oral/mepub");
        op.executeAction(request);
        // Nothing is deleted yet: the work needs ActionService, which starts only when AppHost.run
        // delivers its intent.
        assertTrue(old.exists());
        AppHost.run();

        assertFalse(old.exists());
        assertTrue(fresh.exists());
        // the pool is empty again, so the controller stops ActionService
        assertEquals(ActionService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void trashClearOfAPathThatIsNoFolderDeletesNothingAndCompletes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "oral/mepub");
        // A plain file sits where the request expects a folder.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        file.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);

        op.executeAction(new TrashClearRequest(1, "oral/mepub"));
        AppHost.run();

        assertTrue(file.exists());
        // A recorded stop shows that the request still completed even though it deleted nothing.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void modelEventReachesRegisteredListener() {
        Singleton.addExcerpt(context, data -> { });
        AtomicReference<Boolean> connected = new AtomicReference<Boolean>();
        Singleton.addListener(context, new DrupalServiceState.ServiceListener() {
            @Override
            public void onConnect(boolean state) {
                connected.set(state);
            }
        });

        // The listener is only reached once AppHost.run has run the main looper, so the check
        // follows the run.
        new DrupalServiceState().setState(true);
        AppHost.run();

        assertEquals(Boolean.TRUE, connected.get());
    }
}
