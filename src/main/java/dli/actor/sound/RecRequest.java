/*
 * Describes one recording command: start, low-quality start or stop. It holds the output file a
 * start needs and a clean flag that only the boolean constructor sets.
 */
package dli.actor.sound;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

import java.io.File;

public class RecRequest extends ActionRequest implements IActionRequest {
    public static final int ACTION_SOUND_REC_START = 0;
    public static final int ACTION_SOUND_REC_STOP = 1;
    public static final int ACTION_SOUND_REC_LOW = 2;

    private File audio;
    private boolean clean = false;

    public RecRequest(int action) {
        actionType = action;
        // Stop requests need no file, so none is kept.
        audio = null;
    }

    public RecRequest(int action, File recFile) {
        actionType = action;
        audio = recFile;
    }

    public RecRequest(boolean clean) {
        actionType = ACTION_SOUND_REC_STOP;
        this.clean = clean;
    }

    public File getAudioFile() {
        return audio;
    }

    public boolean isClean() {
        return clean;
    }
}
