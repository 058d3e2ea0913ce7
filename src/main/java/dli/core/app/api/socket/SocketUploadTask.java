package dli.core.app.api.socket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one file over the file channel (the API port + 1), one connection a file. The client
 * writes the header line {"file": name, "length": n} and then the n bytes; the server answers the
 * line {"file": name, "length": stored} once it has kept them, and the upload succeeds when stored
 * is n. Listeners hear onStart with the length, onProgress with the bytes sent, and onFinish on
 * every path, on the UI thread.
 */
public class SocketUploadTask extends FileTransferTask {

    private final InetSocketAddress address;
    private final File file;

    public SocketUploadTask(InetSocketAddress fileAddress, File file) {
        this.address = fileAddress;
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Socket socket = new Socket();
        InputStream in = null;
        try {
            // The length is taken once; the header states it and copy sends at most that many
            // bytes, so a file growing meanwhile is cut at total.
            long total = file.length();
            in = new FileInputStream(file);
            socket.connect(address, SocketConnectTask.TIMEOUT);
            socket.setSoTimeout(SocketConnectTask.TIMEOUT);
            OutputStream out = socket.getOutputStream();
            JSONObject header = new JSONObject().put("file", file.getName()).put("length", total);
            out.write((header + "\n").getBytes("UTF-8"));
            publishProgress(0L, total);
            // The count copied is not checked here; the server's stored length decides the result.
            copy(in, out, total);
            // Flushed before waiting for the answer, so the server has every byte before it
            // replies.
            out.flush();
            // An answer with no "length" gives -1, which never equals a file length, so the upload
            // fails.
            long stored = new JSONObject(SocketDownloadTask.readLine(socket.getInputStream())).optLong("length", -1);
            if (stored != total) {
                message = "檔案不完整：" + stored + "/" + total;
                return false;
            }
            return true;
        } catch (IOException e) {
            message = "傳送失敗：" + e.getMessage();
        } catch (JSONException e) {
            message = "傳送失敗：" + e.getMessage();
        } finally {
            try {
                if (in != null) in.close();
                socket.close();
            } catch (IOException e) {
                message = "傳送失敗：" + e.getMessage();
            }
        }
        // Reached only after an exception, with message set by its catch.
        return false;
    }
}
