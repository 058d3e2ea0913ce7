/*
 * A service that creates one controller when it starts and hands that same instance to every
 * client through its binder, which ControllerConnection casts to reach it.
 */
package dli.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ControllerService extends Service {
    // controller
    protected Controller controller;

    private final IBinder ctrlBinder = new ControllerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateController();
    }

    /**
     * init Controller
     */
    protected void onCreateController() {
        // Subclasses override this hook to install a different Controller type.
        controller = new Controller();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ctrlBinder;
    }

    public class ControllerBinder extends Binder {
        public Controller getController() {
            return controller;
        }
    }

}
