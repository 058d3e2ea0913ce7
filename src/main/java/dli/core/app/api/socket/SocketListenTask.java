package dli.core.app.api.socket;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the socket one line at a time until it ends; each line that is a JSON object goes to
 * onReadLine on the main thread, other lines are skipped. The end of the stream, or an error,
 * gives onReadClose with its message.
 */
public class SocketListenTask extends AsyncTask<Void, JSONObject, String> {

    private final Socket socket;
    private OnReadLineListener listener;

    public SocketListenTask(Socket socket) {
        this.socket = socket;
    }

    public SocketListenTask setOnReadLineListener(OnReadLineListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            // Reads until the stream ends; closing the socket elsewhere ends it through an
            // IOException.
            while ((line = reader.readLine()) != null) {
                try {
                    // Each object is delivered on the main thread, in the order the lines arrived.
                    publishProgress(new JSONObject(line));
                } catch (JSONException e) {
                    // A line that is not JSON is logged and reading goes on.
                    Log.d("trace", "skip line: " + line);
                }
            }
            return "連線結束";
        } catch (IOException e) {
            return "連線中斷：" + e.getMessage();
        }
    }

    @Override
    protected void onProgressUpdate(JSONObject... lines) {
        // With no listener the lines are dropped.
        if (listener != null) {
            for (JSONObject line : lines) {
                listener.onReadLine(line);
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        if (listener != null) {
            listener.onReadClose(message);
        }
    }

    public interface OnReadLineListener {
        void onReadLine(JSONObject data);

        void onReadClose(String message);
    }
}
