package dli.model.singleton;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.ForType;

import dli.app.oraltutor.R;
import dli.server.DrupalStandIn;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test host: plays the system's part for the app's services (it delivers the intents that the
 * app starts) and clears the process-wide Singleton between tests.
 */
public class AppHost {

    /** Forgets the controller, operation data and context that an earlier test left in Singleton. */
    public static void reset() throws Exception {
        for (String name : new String[] { "sController", "op", "pendingExcerpt", "_context" }) {
            Field f = Singleton.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Starts the server stand-in on a free loopback port; the host entry that R.integer.host picks
     * then points at it (tests that use it run with @Config(shadows = AppHost.Hosts.class)).
     */
    public static DrupalStandIn serve() throws Exception {
        DrupalStandIn server = new DrupalStandIn(0);
        Hosts.host = server.getHost();
        return server;
    }

    /** Resources as built, but the host in use in R.array.hosts is the stand-in's. */
    @Implements(Resources.class)
    public static class Hosts extends ShadowResources {
        static String host;
        @RealObject
        private Resources real;

        @Implementation
        protected String[] getStringArray(int id) {
            String[] values = reflector(Real.class, real).getStringArray(id);
            if (id == R.array.hosts && host != null) {
                values[real.getInteger(R.integer.host)] = host;
            }
            return values;
        }

        @ForType(Resources.class)
        public interface Real {
            @org.robolectric.util.reflector.Direct
            String[] getStringArray(int id);
        }
    }

    /** Delivers every started service intent, and the broadcasts and posts that follow, until none is left. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) start(intent);
        } while (intent != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs as run() does until the condition holds, waiting for background threads (15 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        run();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            run();
        }
    }

    private static void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        String name = component != null ? component.getClassName()
                : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        try {
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
            service.create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
