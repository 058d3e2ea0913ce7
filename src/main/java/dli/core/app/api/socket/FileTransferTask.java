package dli.core.app.api.socket;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file transfer run as an AsyncTask, telling its listeners on the UI thread: a progress of
 * (0, total) is onStart, (1, done) is onProgress; the result with message is onFinish, and a
 * cancelled transfer finishes with abortMessage().
 */
public abstract class FileTransferTask extends AsyncTask<Void, Long, Boolean> {

    /**
     * Starts as "", so onFinish has a message even on a path that never sets one.
     */
    protected String message = "";
    private final List<IFileTransferListener> listeners = new ArrayList<IFileTransferListener>();

    public void addFileListener(IFileTransferListener listener) {
        listeners.add(listener);
    }

    /**
     * Copies in to out, at most total bytes (all of in when total is negative), until cancelled;
     * each block written is told as progress. Gives the bytes copied.
     */
    protected long copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        // Stops when total bytes are done, the task is cancelled, or the stream ends; the caller
        // compares the count it gets with total.
        while ((total < 0 || done < total) && !isCancelled()
                && (read = in.read(buffer, 0, total < 0 ? buffer.length : (int) Math.min(buffer.length, total - done))) != -1) {
            out.write(buffer, 0, read);
            done += read;
            publishProgress(1L, done);
        }
        return done;
    }

    protected String abortMessage() {
        return "已中止";
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        for (IFileTransferListener listener : listeners) {
            // The first value tells the kind: 0 is the start with the total, anything else is the
            // bytes done.
            if (values[0] == 0L) {
                listener.onStart(values[1]);
            } else {
                listener.onProgress(values[1]);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        for (IFileTransferListener listener : listeners) {
            listener.onFinish(result, message);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        for (IFileTransferListener listener : listeners) {
            listener.onFinish(false, abortMessage());
        }
    }
}
