/*
 * Starts SocketService as Robolectric builds it and calls onStartCommand by hand. The first test
 * uses the null intent of a system restart. The second uses an intent naming a host whose lookup
 * fails, and waits through AppHost for the listener's onConnect.
 */
package dli.core.app.api.socket;

import android.app.Service;
import android.content.Intent;

import dli.model.singleton.AppHost;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The socket service as the system starts it and as a bound client has it connect. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Test
    public void restartBySystemWithoutIntentWaitsForTheNextStart() {
        SocketService service = Robolectric.buildService(SocketService.class).create().get();
        // A null intent carries no host, so START_STICKY is returned and no connection is made.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(service.isConnect());
    }

    @Test
    public void hostNameThatIsNotFoundIsToldAsAFailedConnect() throws Exception {
        // The .invalid domain is reserved and never resolves, so the connect fails on its lookup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocketService.class)
                .putExtra("host", "classroom.invalid").putExtra("port", 10232);
        SocketService service = Robolectric.buildService(SocketService.class, intent).create().get();
        AtomicReference<String> told = new AtomicReference<String>();
        service.setSocketListener(new SocketService.SocketListener() {
            @Override
            public void onConnect(boolean result, String message) {
                told.set(result + " " + message);
            }

            @Override
            public void onData(JSONObject data) {
            }
        });
        // Calling create() on the builder does not start the service, so the start command is
        // called here with the intent.
        service.onStartCommand(intent, 0, 1);
        // onConnect may come from a background thread, so the test polls until it has been told.
        AppHost.runUntil(() -> told.get() != null);
        // Passing told as the assertion message shows the whole text the listener got if the check
        // fails.
        assertTrue(told.get(), told.get().startsWith("false 連線失敗"));
    }
}
