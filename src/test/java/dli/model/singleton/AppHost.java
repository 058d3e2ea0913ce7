package dli.model.singleton;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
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

    /** The services running, by class name: a start goes to the running one, stopSelf ends it. */
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Each start gets a new id, as the system gives one per start; it is never reset.
     */
    private static int startId;

    /** Forgets the controller, operation data and context that an earlier test left in Singleton. */
    public static void reset() throws Exception {
        // Without serve(), R.array.hosts stays as built.
        Hosts.host = null;
        running.clear();
        // These names must match Singleton's private static fields; a rename makes
        // getDeclaredField throw.
        for (String name : new String[] { "sController", "op", "pendingExcerpt", "_context" }) {
            Field f = Singleton.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Stores an account on the device as the app's earlier version did; the start moves it into SQLite. */
    public static void storeAccount(String account, String pass) {
        // The values go into the JSON text as they are, so they must not contain a quote or a
        // backslash.
        RuntimeEnvironment.getApplication().getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).edit()
                .putString("accountList", "[{\"account\":\"" + account + "\",\"pass\":\"" + pass + "\"}]")
                .putInt("inUse", 0).commit();
    }

    /**
     * Starts the server stand-in on a free loopback port; the host entry that R.integer.host picks
     * then points at it.
     */
    public static DrupalStandIn serve() throws Exception {
        // Port 0 lets the system pick a free port.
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
            // The direct call reaches the real method and does not re-enter this shadow.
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

    /**
     * Broadcasts as Android delivers them: each receiver gets its own copy of the intent
     * (EventListener removes "eventType" from the one it gets). Robolectric hands one intent to all.
     * A late result of an earlier test's request, delivered while the next test's application is
     * not set up yet, reaches no receiver, and the service stop that it asks for has no service to end.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Broadcasts extends ShadowContextImpl {
        @Implementation
        protected void sendBroadcast(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            // Between tests there is no application and no receiver, so the broadcast is dropped.
            if (app == null) return;
            Handler main = new Handler(Looper.getMainLooper());
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getIntentFilter().matchAction(intent.getAction())) {
                    // Each receiver gets its own copy, because EventListener removes "eventType"
                    // from the intent it is given.
                    Intent copy = new Intent(intent);
                    // Posted to the main looper, not called directly, so delivery happens on a
                    // later idle as on a device.
                    main.post(() -> w.getBroadcastReceiver().onReceive(w.getContext(), copy));
                }
            }
        }

        @Implementation
        protected boolean stopService(Intent name) {
            // With no activity thread, between tests, there is no service to stop, so this reports
            // false.
            return RuntimeEnvironment.getActivityThread() != null && super.stopService(name);
        }
    }

    /** Delivers every started service intent, and the broadcasts and posts that follow, until none is left. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            // Idle first, so posts that start services run before the queue is read.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) start(intent);
            // Stopped services end after each start, so a later start of the same class builds a
            // new instance.
            endStopped();
        } while (intent != null);
        // A final idle delivers the posts made by the last start.
        shadowOf(Looper.getMainLooper()).idle();
        endStopped();
    }

    private static void endStopped() {
        for (Iterator<ServiceController<? extends Service>> i = running.values().iterator(); i.hasNext();) {
            ServiceController<? extends Service> service = i.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                i.remove();
                // destroy() runs onDestroy, as the system does after stopSelf.
                service.destroy();
            }
        }
    }

    /** Runs as run() does until the condition holds, waiting for background threads (15 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The 15 s limit is wall-clock time, because background threads do not follow the paused
        // looper.
        long deadline = System.currentTimeMillis() + 15000;
        run();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Sleeping gives background threads such as server calls time to finish.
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
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create();
                running.put(name, service);
            } else {
                // A start of a running service hands the new intent to the same instance, as
                // Android does.
                service.withIntent(intent);
            }
            service.startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            // An unknown service class is a setup error, not a test failure.
            throw new IllegalStateException(e);
        }
    }
}
