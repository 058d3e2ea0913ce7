/*
 * doInBackground picks its target in order: a stream given to the constructor, else dest, else a
 * file named after the URL's last path segment in the app's external download folder. It checks
 * the HTTP status before reading, then copies the whole response with no length limit. Each
 * failure sets message from a string resource and returns false.
 */
package dli.core.app.net;

import android.content.Context;
import android.os.Environment;

import dli.core.app.api.socket.FileTransferTask;
import dli.mepub.controller.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL to a file, a path or an open stream. Listeners hear onStart with the length,
 * onProgress with the bytes done, and onFinish on every path, on the UI thread.
 */
public class UrlDownloadTask extends FileTransferTask {

    private final Context context;
    private final URL url;
    private File dest;
    /**
     * When given, the task writes to this stream and closes it at the end, as it does a stream it
     * opens itself.
     */
    private OutputStream out;

    /** Saves into the app's download folder under the URL's file name. */
    public UrlDownloadTask(Context context, URL url) {
        this.context = context;
        this.url = url;
    }

    public UrlDownloadTask(Context context, URL url, File dest) {
        this(context, url);
        this.dest = dest;
    }

    public UrlDownloadTask(Context context, URL url, String path) {
        this(context, url, new File(path));
    }

    public UrlDownloadTask(Context context, URL url, FileOutputStream fos) {
        this(context, url);
        this.out = fos;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InputStream in = null;
        try {
            if (out == null) {
                if (dest == null) {
                    dest = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            new File(url.getPath()).getName());
                }
                // Made absolute first so that a bare file name still has a parent folder to check.
                File dir = dest.getAbsoluteFile().getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    message = context.getString(R.string.err_mkdir_download);
                    return false;
                }
                out = new FileOutputStream(dest);
            }
            URLConnection conn = url.openConnection();
            // Only HTTP connections have a status; any status other than 200 fails before the body
            // is read.
            if (conn instanceof HttpURLConnection
                    && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                message = context.getString(R.string.err_download_not_available);
                return false;
            }
            // The length is -1 when the server sends none, so onStart can hear -1.
            publishProgress(0L, conn.getContentLengthLong());
            in = conn.getInputStream();
            copy(in, out, -1);
            // A cancelled copy stops early; returning false keeps it from counting as a success.
            return !isCancelled();
        } catch (FileNotFoundException e) {
            // With dest set and out still null, only opening dest can have thrown; otherwise the
            // exception came from opening the response, as HttpURLConnection does for a missing
            // resource.
            message = context.getString(dest != null && out == null ? R.string.err_download_save_fail
                    : R.string.err_file_not_found);
        } catch (IOException e) {
            message = context.getString(R.string.err_download_not_available);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                message = context.getString(R.string.err_download_save_fail);
            }
        }
        return false;
    }

    @Override
    protected String abortMessage() {
        return context.getString(R.string.abort);
    }
}
