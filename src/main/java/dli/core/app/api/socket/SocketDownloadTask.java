package dli.core.app.api.socket;

import android.os.Environment;

import java.io.EOFException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one file over the file channel (the API port + 1), one connection a file. The client
 * writes the header line {"file": path}; the server answers the header line {"file": path,
 * "length": n} and then the n bytes, or length -1 when it has no such file. The file is saved as
 * oral/mepub/&lt;name&gt; on external storage, where the cards' books are kept. Listeners hear
 * onStart with the length, onProgress with the bytes done, and onFinish on every path, on the UI
 * thread.
 */
public class SocketDownloadTask extends FileTransferTask {

    private final InetSocketAddress address;
    private final String filePath;
    private final File file;

    public SocketDownloadTask(InetSocketAddress fileAddress, String filePath) {
        this.address = fileAddress;
        this.filePath = filePath;
        // Only the last name of the server path is kept; a file with the same name is overwritten.
        this.file = new File(new File(Environment.getExternalStorageDirectory(), "oral/mepub"),
                new File(filePath).getName());
    }

    /** Where the downloaded file is saved. */
    public File getFile() {
        return file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Socket socket = new Socket();
        OutputStream out = null;
        boolean ok = false;
        try {
            socket.connect(address, SocketConnectTask.TIMEOUT);
            // A read timeout as well, so a server that goes silent ends in an IOException rather
            // than a wait with no end.
            socket.setSoTimeout(SocketConnectTask.TIMEOUT);
            JSONObject header = new JSONObject().put("file", filePath);
            socket.getOutputStream().write((header + "\n").getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            // A header with no "length" counts as -1, the same as no such file.
            long total = new JSONObject(readLine(in)).optLong("length", -1);
            if (total < 0) {
                message = "找不到檔案：" + filePath;
                return false;
            }
            // onStart is sent only once the server has given a length.
            publishProgress(0L, total);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            long done = copy(in, out, total);
            // A short copy, from the stream ending early or from a cancel, fails, and the file is
            // deleted below.
            ok = done == total;
            if (!ok) {
                message = "檔案不完整：" + done + "/" + total;
            }
        } catch (IOException e) {
            message = "傳送失敗：" + e.getMessage();
        } catch (JSONException e) {
            message = "傳送失敗：" + e.getMessage();
        } finally {
            try {
                if (out != null) out.close();
                socket.close();
            } catch (IOException e) {
                // A failed close replaces the message but does not change the result.
                message = "傳送失敗：" + e.getMessage();
            }
            // A broken download leaves no file for the loader to read later.
            if (out != null && !ok) file.delete();
        }
        return ok;
    }

    /** Reads one header line (UTF-8, ending in '\n') byte by byte, so no file byte is read ahead. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // A connection that ends before '\n' throws, even with part of a line read.
        while ((b = in.read()) != '\n') {
            if (b == -1) throw new EOFException("connection closed");
            line.write(b);
        }
        return line.toString("UTF-8");
    }
}
