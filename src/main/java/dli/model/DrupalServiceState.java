/*
 * Tracks whether the service connection is up and broadcasts changes under EVENT. setState and
 * disconnected update the stored flag before dispatching, while timeout and startDownload only
 * dispatch. ServiceListener returns the same EVENT string from getListen and maps each event type
 * back to a callback. The type codes are private, so only the nested listener can decode them, and
 * the EVENT string keeps them apart from the equal codes used by other models.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.core.app.net.UrlDownloadTask;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

public class DrupalServiceState
{
    public static final String EVENT = "dli.model.DrupalServiceState.EVENT";

    private static final int EVENT_CONNECT = 0;
    private static final int EVENT_DISCONNECT = 1;
    private static final int EVENT_TIMEOUT = 2;
    private static final int EVENT_DOWNLOAD_START = 10;

    /**
     * Starts false and changes only through setState or disconnected.
     */
    private boolean state = false;

    /**
     * The flag is stored before dispatching, so a listener that calls getState inside onConnect
     * sees the new value; the result also travels in the bundle under "result".
     */
    public void setState(boolean result)
    {
        state = result;
        Bundle param = new Bundle();
        param.putBoolean("result", result);
        Singleton.dispatchEvent(EVENT, EVENT_CONNECT, param);
    }

    public boolean getState()
    {
        return state;
    }

    public void disconnected()
    {
        this.state = false;
        Singleton.dispatchEvent(EVENT, EVENT_DISCONNECT);
    }

    /**
     * Leaves the stored flag unchanged.
     */
    public void timeout()
    {
        Singleton.dispatchEvent(EVENT, EVENT_TIMEOUT);
    }

    /**
     * Sends type 10 with no bundle; the task argument is not passed on in the event.
     */
    public void startDownload(UrlDownloadTask task)
    {
        Singleton.dispatchEvent(EVENT, EVENT_DOWNLOAD_START);
    }

    public static boolean hasData(IOperationData op)
    {
        return op != null && op instanceof IServiceStateOperationData && ((IServiceStateOperationData) op).getServiceState() != null;
    }

    public static DrupalServiceState getData(IOperationData op)
    {
        return op != null && op instanceof IServiceStateOperationData ? ((IServiceStateOperationData) op).getServiceState() : null;
    }

    public static interface IServiceStateOperationData
    {
        public DrupalServiceState getServiceState();
    }

    public static class ServiceListener extends EventListener
    {

        public void onConnect(boolean state)
        {

        }

        public void disconnected()
        {

        }

        public void onTimeout()
        {

        }

        public void onDownloadStart(UrlDownloadTask task)
        {

        }

        /**
         * Type codes with no case here are ignored.
         */
        @Override
        public void onEvent(int type, Bundle data)
        {
            switch (type) {

                case EVENT_CONNECT:
                    onConnect(data.getBoolean("result"));
                    break;

                case EVENT_DISCONNECT:
                    disconnected();
                    break;

                case EVENT_TIMEOUT:
                    onTimeout();
                    break;

            }
        }

        public String getListen()
        {
            return DrupalServiceState.EVENT;
        }
    }
}
