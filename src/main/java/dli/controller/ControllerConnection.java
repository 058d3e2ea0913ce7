package dli.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * ControllerConnection is for Activity to connect {@see Controller}
 * ControllerConnection binds the service and adds {@see IExcerpt} to {@see Controller} once connected
 */
public class ControllerConnection implements ServiceConnection {
    private Intent controllerIntent;
    private IExcerpt excerpt;
    private Controller controller;
    private Context context;

    /**
     * ControllerConnection is for Activity to connect {@see Controller}
     */
    public ControllerConnection(IExcerpt excerpt) {
        // The excerpt is attached only after the service connects, not here.
        this.excerpt = excerpt;
        controller = null;
        Log.d("trace", "new ControllerConnection");
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d("trace", "onServiceConnected");

        // The binder is assumed to come from ControllerService, so the cast fails for any other
        // service.
        controller = ((ControllerService.ControllerBinder) service).getController();
        if (controller != null && excerpt != null) {
            controller.addExcerpt(excerpt);
            // Operation data is handed over only after registering, so the excerpt gets the
            // controller's own data.
            excerpt.setOperationData(controller.getOperationData());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Undo the registration from onServiceConnected so the controller holds no stale excerpt.
        if (controller != null && excerpt != null)
            controller.removeExcerpt(excerpt);
        controller = null;
    }

    /**
     * bind controller with service context
     */
    public void bindController(Context context, Class<?> controllerClass) {
        this.context = context;
        // The intent is built on the first bind only; later binds reuse it and ignore a different
        // controllerClass.
        if (controllerIntent == null)
            controllerIntent = new Intent(context, controllerClass);

        context.bindService(controllerIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * call this to unbind service.
     */
    public void unbindController() {
        // Must follow bindController; context is null otherwise and this throws
        // NullPointerException. Unbinding calls no onServiceDisconnected, so the registration
        // from onServiceConnected is undone here.
        if (controller != null && excerpt != null)
            controller.removeExcerpt(excerpt);
        controller = null;
        context.unbindService(this);
        context = null;
    }

    public Controller getController() {
        return this.controller;
    }
}
