/*
 * Names a file to upload or download over the socket's file port, as a path string with an action
 * type.
 */
package dli.actor.api.socket;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

import java.io.File;

public class SocketFileRequest extends ActionRequest implements IActionRequest {

    public static final int ACTION_SOCKET_FILE_UPLOAD = 1;
    public static final int ACTION_SOCKET_FILE_DOWNLOAD = 2;

    private String filePath;

    public SocketFileRequest(int actionType, File file) {
        this.actionType = actionType;
        // Keeps only the path as the File was given it, so a relative File stays relative.
        this.filePath = file.getPath();
    }

    public SocketFileRequest(int actionType, String filePath) {
        this.actionType = actionType;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

}
