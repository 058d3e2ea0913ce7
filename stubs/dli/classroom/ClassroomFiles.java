// Stand-in for the file channel of the classroom (teacher's) server, started beside the command
// server (ClassroomStandIn) on its port + 1, loopback only. One connection a file, as
// SocketDownloadTask and SocketUploadTask speak it: the device writes a header line, a JSON object.
// {"file": path} asks for a book package: the answer is {"file": path, "length": n} and the n bytes of
// that file under the served folder, or length -1 when the folder has no such file.
// {"file": name, "length": n} then n bytes is an upload: kept as uploads/<name> in the folder, and
// answered {"file": name, "length": the bytes kept}.
package dli.classroom;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ClassroomFiles {

    private final File dir;

    /** Serves the files under dir (book packages by their path) and keeps uploads in dir/uploads. */
    public ClassroomFiles(File dir) {
        this.dir = dir;
    }

    /** The file an upload of this name is kept in. */
    public File upload(String name) {
        return new File(new File(dir, "uploads"), new File(name).getName());
    }

    /** Serves one connection of the file channel. */
    public void serve(Socket socket) throws Exception {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            JSONObject header = new JSONObject(readLine(in));
            String name = header.getString("file");
            if (header.has("length")) {
                File file = upload(name);
                file.getParentFile().mkdirs();
                long stored = copy(in, new FileOutputStream(file), header.getLong("length"));
                out.write((new JSONObject().put("file", name).put("length", stored) + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(dir, name).getCanonicalFile();
                boolean served = file.isFile() && file.getPath().startsWith(dir.getCanonicalPath() + File.separator);
                long length = served ? file.length() : -1;
                out.write((new JSONObject().put("file", name).put("length", length) + "\n").getBytes(StandardCharsets.UTF_8));
                if (served) {
                    copy(new FileInputStream(file), out, length);
                }
            }
            out.flush();
        } finally {
            socket.close();
        }
    }

    /** Copies up to length bytes and closes the file side; gives the bytes copied. */
    private static long copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        try {
            while (done < length && (read = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) != -1) {
                out.write(buffer, 0, read);
                done += read;
            }
        } finally {
            if (in instanceof FileInputStream) in.close();
            if (out instanceof FileOutputStream) out.close();
        }
        return done;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) throw new EOFException("connection closed");
            line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
