/*
 * Passes socket events (connection state, incoming requests, upload and download starts) to
 * registered SocketListener objects through direct calls, not through Singleton. It remembers only
 * the last connection state, which a newly added listener receives at once.
 */
package dli.model;

import android.util.Log;

import dli.core.app.api.socket.SocketDownloadTask;
import dli.core.app.api.socket.SocketUploadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocketData {

    public interface SocketListener {
        void onConnect(boolean onAir, String msg);

        void onRequest(String action, JSONObject params);

        void onUploadStart(SocketUploadTask task);

        void onDownloadStart(SocketDownloadTask task);
    }

    /**
     * Listeners are called in the order they were added, on the thread that calls the notifying
     * method.
     */
    private List<SocketListener> _socketListener = new ArrayList<SocketListener>();
    private boolean connected = false;

    public void setConnectStatus(boolean onAir, String msg) {
        Log.d("trace","setConnectStatus");
        // The state is stored before listeners are notified, so a listener that calls isConnect
        // sees the new value.
        connected = onAir;
        for (SocketListener listener : _socketListener)
            listener.onConnect(onAir, msg);
    }

    public void onRequest(String action, JSONObject params) {
        for (SocketListener listener : _socketListener)
            listener.onRequest(action, params);
    }

    public void startUpload(SocketUploadTask task) {
        for (SocketListener listener : _socketListener) {
            listener.onUploadStart(task);
        }
    }

    public void startDownload(SocketDownloadTask task) {
        for (SocketListener listener : _socketListener)
            listener.onDownloadStart(task);
    }


    public boolean isConnect() {
        return connected;
    }

    /**
     * Duplicates are ignored. A new listener immediately gets onConnect with the current state and
     * an empty message.
     */
    public void addSocketListener(SocketListener listener) {
        if (_socketListener == null)
            _socketListener = new ArrayList<SocketListener>();
        if (!_socketListener.contains(listener)) {
            _socketListener.add(listener);
            listener.onConnect(connected, "");
        }
    }

    public void removeSocketListener(SocketListener listener) {
        if (_socketListener != null && _socketListener.contains(listener))
            _socketListener.remove(listener);
    }
}
