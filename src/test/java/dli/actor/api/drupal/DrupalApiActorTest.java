/*
 * Robolectric tests for the API actor running inside a controller, checked against a local test
 * server. setUp resets the app host, creates the server and installs an API client. It then
 * registers the API and user actors on a controller bound to an operation data object that exposes
 * the service state and the user data. Each test sends requests through executeAction, waits with
 * AppHost.runUntil for a model field or callback to change, then asserts.
 */
package dli.actor.api.drupal;

import android.content.Context;

import dli.actor.net.UploadRequest;
import dli.actor.user.DrupalUserActor;
import dli.actor.user.UserRequest;
import dli.app.oraltutor.R;
import dli.core.app.api.drupal.DrupalApiClient;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.core.app.api.drupal.DrupalService;
import dli.model.DrupalServiceState;
import dli.model.DrupalUserData;
import dli.model.operationdata.OperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Controller;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DrupalApiActorTest {

    /**
     * Implements both state interfaces and exposes its state and user objects as package fields,
     * which the tests read directly in their wait conditions.
     */
    static class Op extends OperationData implements DrupalServiceState.IServiceStateOperationData,
            DrupalUserData.IUserOperationData {
        DrupalServiceState state = new DrupalServiceState();
        DrupalUserData user = new DrupalUserData();

        public DrupalServiceState getServiceState() {
            return state;
        }

        public DrupalUserData getDrupalUserData() {
            return user;
        }
    }

    private DrupalStandIn server;
    private Op op;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and controller are built, so each test begins from the host's
        // reset state.
        AppHost.reset();
        server = new DrupalStandIn(0);
        Context context = RuntimeEnvironment.getApplication();
        // The client key and password come from string resources, read through the Robolectric
        // application context.
        DrupalService.setClient(new DrupalApiClient("Android", context.getString(R.string.key), context.getString(R.string.pass)));
        op = new Op();
        Controller controller = new Controller(op, context);
        controller.addActor(new DrupalApiActor(context));
        controller.addActor(new DrupalUserActor(context));
        Singleton.setController(controller);
        // The excerpt listener is an empty lambda, so its data is ignored by these tests.
        Singleton.addExcerpt(context, data -> { });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callBeforeConnectTakesTheNetErrorPath() throws Exception {
        AtomicReference<DrupalApiResult> result = new AtomicReference<DrupalApiResult>();
        // No connect request comes before this call, so the result is expected to report failure.
        DrupalApiRequest request = new DrupalApiRequest("user/loadClient", null, 1);
        request.setApiListener(new ApiPagerListener(request) {
            @Override
            public void onResult(DrupalApiResult r) {
                result.set(r);
            }
        });
        op.executeAction(request);
        // Waits until the listener has stored a result; the assertions then require a failed
        // result that still carries non-null data.
        AppHost.runUntil(() -> result.get() != null);

        assertFalse(result.get().isSuccess());
        assertNotNull(result.get().getData());
    }

    @Test
    public void loginHandsOutTheTokenThatLaterCallsCarry() throws Exception {
        op.executeAction(new DrupalConnectRequest(server.getHost()));
        // Waits until the connect request has set the service state to true.
        AppHost.runUntil(() -> op.state.getState());

        op.executeAction(new UserRequest("student01", "pass01"));
        // The login counts as done once the user model reports uid 2.
        AppHost.runUntil(() -> op.user.getUid() == 2);
        // Cleared so the next wait passes only after the load by uid fills the user data again.
        op.user.setUserData(null);
        // user/loadClient is refused without the access token that the login handed out
        op.executeAction(new UserRequest(1));
        AppHost.runUntil(() -> op.user.getUserData() != null);
        // A real name in the reloaded data shows that the authenticated load went through.
        assertEquals("Lin Mei", op.user.getUserData().getString("realname"));
    }

    @Test
    public void uploadToAServerThatDoesNotAnswerTimesOut() throws Exception {
        op.executeAction(new DrupalConnectRequest(server.getHost()));
        AppHost.runUntil(() -> op.state.getState());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.mp3");
        // A three-byte file in the app's files directory gives the upload something to send.
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        AtomicBoolean timedOut = new AtomicBoolean();
        UploadRequest upload = new UploadRequest(file);
        // Only onTimeout matters here; the result and progress callbacks are left empty.
        upload.setUploadListener(new UploadRequest.UploadListener() {
            public void onTimeout() {
                timedOut.set(true);
            }

            public void onResult(DrupalApiResult result) {
            }

            public void onProgress(int progress, int max) {
            }
        });
        // The lock is held until the timeout callback fires and is released when the block exits,
        // even if runUntil throws.
        synchronized (server) { // the server is busy the whole time
            op.executeAction(upload);
            AppHost.runUntil(timedOut::get);
        }
    }
}
