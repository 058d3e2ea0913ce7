/*
 * Drives an Android MediaRecorder for start, low-quality start and stop requests, reporting state,
 * elapsed time, volume and errors into the RecData held by the operation data. A successful start
 * keeps its request in recRequest until stopRec completes it, so only one recording runs at a
 * time. Two self-rescheduling runnables on a Handler feed duration and volume until stop removes
 * them. Recorder errors and info events come back through the listener methods and end in stopRec.
 * If high quality fails, the user is asked once per actor whether to switch to low quality.
 */
package dli.actor.sound;

import android.media.MediaRecorder;
import android.os.Handler;

import dli.actor.Actor;
import dli.model.RecData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.File;

public class RecActor extends Actor implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * The encoder used for each quality: AMR narrowband for low, AAC for high.
     */
    private final static int LOW_QUALITY = MediaRecorder.AudioEncoder.AMR_NB;
    private final static int HIGH_QUALITY = MediaRecorder.AudioEncoder.AAC;

    private RecData recData;
    private RecRequest recRequest;
    private MediaRecorder rec;
    private File recFile;
    private long startTime = 0;
    private Handler timer;
    /**
     * Set by the first high-quality failure that asks for low quality and never cleared, so later
     * failures are reported as plain errors.
     */
    private boolean qualityAlert = false;

    @Override
    public boolean execute(IActionRequest request, IOperationData op) {
        if (!RecData.hasData(op)) return false;
        this.recData = RecData.getData(op);
        switch (request.getActionType()) {
            case RecRequest.ACTION_SOUND_REC_START:
                return startRec((RecRequest) request);
            // Switches RecData to low quality first, so startRec picks the low-quality encoder.
            case RecRequest.ACTION_SOUND_REC_LOW:
                useLowQuality();
                return startRec((RecRequest) request);
            // Stop returns false and does not complete the stop request itself; stopRec completes
            // the start request it ends.
            case RecRequest.ACTION_SOUND_REC_STOP:
                stopRec();
                break;
        }
        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        return (request instanceof RecRequest);
    }

    private boolean startRec(RecRequest request) {
        if (this.recRequest != null) {
            this.recData.recError("錄音已在進行中");
            return false;
        } else {
            // Stored before _startRec, which reads the output file from it; on failure recClean
            // clears it again so a later start is not refused.
            this.recRequest = request;
            boolean success;
            if (this.recData.isHighQuality()) {
                success = _startRec(HIGH_QUALITY);
            } else {
                success = _startRec(LOW_QUALITY);
            }
            if (success) {
                startTime = System.currentTimeMillis();
                // The no-argument Handler binds to the calling thread's Looper, so both runnables
                // run on that thread.
                timer = new Handler();
                // Running both runnables once here sends the first duration and volume values
                // right away; each then reschedules itself.
                recTiming.run();
                recVolume.run();
                recData.strat(recFile);
                // Returning true leaves the request pending until stopRec completes it.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Releases any previous recorder and builds a new one. The setters follow MediaRecorder's
     * state machine: source, then format, then output file and encoder, then prepare and start.
     */
    private boolean _startRec(int quality) {
        try {
            if (rec != null) {
                rec.release();
            }
            rec = new MediaRecorder();
            rec.setOnErrorListener(this);
            rec.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            rec.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recFile = this.recRequest.getAudioFile();
            rec.setOutputFile(recFile.getPath());
            rec.setAudioEncoder(quality);
            rec.prepare();
            rec.start();
            return true;
        } catch (RuntimeException e) {
            // A failure while recording in high quality offers a fallback to low quality once
            if (recData.isHighQuality() && !qualityAlert) {
                recClean();
                qualityAlert = true;
                recData.askLowQuality();
            } else {
                recException(e);
            }
        } catch (Exception e) {
            recException(e);
        }
        return false;
    }

    private void stopRec() {
        if (this.recRequest != null) {
            // Kept here: a failed stop's recException clears recRequest.
            RecRequest request = this.recRequest;
            try {
                rec.stop();
                rec.reset();
                rec.release();
            } catch (IllegalStateException e) {
                recException(e);
            } catch (Exception e) {
                recException(e);
            }
            recData.stop();
            timer.removeCallbacks(recTiming);
            timer.removeCallbacks(recVolume);
            timer = null;
            startTime = -1;
            actionComolete(request);
            recRequest = null;
        }
    }

    private void recClean() {
        // Deletes the output only when it exists and is empty, so a file that already holds audio
        // is kept.
        if (recFile != null && recFile.exists() && recFile.length() == 0) {
            recFile.delete();
        }
        recRequest = null;
    }

    private void recException(Exception e) {
        recClean();
        recData.recError(e.getLocalizedMessage());
    }

    private void useLowQuality() {
        recData.useHighQuality(false);
    }

    private Runnable recTiming = new Runnable() {
        private static final int DELAY = 1000;
        int spentTime;

        @Override
        public void run() {
            // Elapsed milliseconds since the start, e.g. a start 2500 ms ago gives 2500; the
            // runnable reposts itself every second.
            spentTime = (int) (System.currentTimeMillis() - startTime);
            recData.setDuration(spentTime);
            timer.postDelayed(recTiming, DELAY);
        }
    };

    private Runnable recVolume = new Runnable() {
        double vol;
        private static final int VOL_DELAY = 100;

        @Override
        public void run() {
            // getMaxAmplitude returns the peak since its previous call; dividing by 2700.0 and
            // truncating turns, e.g., 8100 into 3. It samples every 100 ms.
            vol = rec.getMaxAmplitude() / 2700.0;
            recData.setVolume((int) (vol));
            timer.postDelayed(recVolume, VOL_DELAY);
        }
    };

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                recData.recError("錄音時間已達上限");
                stopRec();
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                recData.recError("錄音檔案已超過限制大小");
                stopRec();
                break;
            // Other info codes are only reported, with the extra value after i, and the recording
            // keeps going.
            default:
                recData.recError("錄音服務發生未知的錯誤[i" + extra + "]");
                break;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
                // A dead media server during high quality asks for low quality once; the recording
                // is stopped either way by the call after the switch.
                if (recData.isHighQuality() && !qualityAlert) {
                    qualityAlert = true;
                    recData.askLowQuality();
                } else {
                    recData.recError("錄音服務沒有回應");
                }
                break;
            default:
                recData.recError("錄音服務發生未知的錯誤[e" + extra + "]");
                break;
        }
        stopRec();
    }
}
