/*
 * The result and message set in doInBackground reach the listener in onPostExecute, with the task
 * itself as sender so the listener can take the socket and writer from it.
 */
package dli.core.app.api.socket;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the command socket to an address, off the main thread (where an unresolved address is
 * looked up), and tells the listener on the main thread whether it connected. On success getSocket
 * and getWriter (UTF-8) give the connection.
 */
public class SocketConnectTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Milliseconds; also the connect and read timeout of the file transfer tasks.
     */
    static final int TIMEOUT = 10000;

    private final InetSocketAddress address;
    private Socket socket;
    private PrintWriter writer;
    private String message = "";
    private OnExecuteListener listener;

    public SocketConnectTask(InetSocketAddress address) {
        this.address = address;
    }

    public SocketConnectTask setOnConnectListener(OnExecuteListener listener) {
        this.listener = listener;
        return this;
    }

    public Socket getSocket() {
        return socket;
    }

    public PrintWriter getWriter() {
        return writer;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Made before the try so the catch can close a half-opened socket; after a failure
        // getSocket gives that closed socket and getWriter gives null.
        socket = new Socket();
        try {
            socket.connect(address.isUnresolved()
                    ? new InetSocketAddress(InetAddress.getByName(address.getHostString()), address.getPort()) : address, TIMEOUT);
            // This writer has no auto-flush, so text written to it is sent only when it is
            // flushed.
            writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
            message = "連線成功";
            return true;
        } catch (IOException e) {
            message = "連線失敗：" + e.getMessage();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onConnect(this, result, message);
        }
    }

    public interface OnExecuteListener {
        void onConnect(SocketConnectTask sender, boolean result, String message);
    }
}
