/*
 * Tracks recording state: the audio file, elapsed duration, volume level and whether recording is
 * running. Each change is broadcast through Singleton.dispatchEvent under EVENT. The recorder
 * calls strat, then setDuration and setVolume as it runs, and stop or recError at the end; both
 * end calls reset duration and volume to 0. The high-quality choice is kept in SharedPreferences
 * so it survives restarts, and RecListener maps each code to a hook that subclasses override.
 */
package dli.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.io.File;

/** 录音 数据
 *
 */

public class RecData {


    public static final String EVENT = "dli.model.RecData.EVENT";

    public static final double VOL_AMP = 2700D;

    public static final int VOL_MAX = 15;

    /**
     * SharedPreferences file name for the quality setting, read in the constructor and written in
     * useHighQuality.
     */
    private static final String CONFIG = "dli.model.RecData";

    /**
     * Codes 0 to 2 mark start, stop and error, 10 and 11 carry live updates, and 20 and 21 concern
     * quality; onEvent keeps one case per code.
     */
    private static final int EVENT_REC_START = 0;

    private static final int EVENT_REC_STOP = 1;

    private static final int EVENT_REC_ERROR = 2;

    private static final int EVENT_REC_VOLUME = 10;

    private static final int EVENT_REC_PROGRESS = 11;

    private static final int EVENT_REC_ASK_LOW = 20;

    private static final int EVENT_REC_QUALITY = 21;

    private File audio;

    /**
     * Kept so useHighQuality can reopen the same preferences file.
     */
    private Context context;

    private int duration;

    private int vol;

    private boolean _useHighQuality;

    private boolean onAir;

    /**
     * High quality is the default when nothing has been saved yet.
     */
    public RecData(Context context) {
        this.context = context;
        duration = 0;
        vol = 0;
        onAir = false;
        SharedPreferences settings = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        _useHighQuality = settings.getBoolean("useHighQuality", true);
        Log.d("trace","useHighQuality: " + _useHighQuality);
    }

    public File getAudioFile() {
        return audio;
    }

    /**
     * Dispatches only when the value changes. Example: from 0, the calls 3, 3, 4 send progress for
     * 3 and for 4 only.
     */
    public void setDuration(int seconds) {
        if (duration != seconds) {
            duration = seconds;
            Bundle bundle = new Bundle();
            bundle.putInt("duration", seconds);
            Singleton.dispatchEvent(EVENT, EVENT_REC_PROGRESS, bundle);
        }
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Same change-only rule as setDuration, so a steady level sends a single volume event.
     */
    public void setVolume(int volume) {
        if (vol != volume) {
            vol = volume;
            Bundle bundle = new Bundle();
            bundle.putInt("vol", volume);
            Singleton.dispatchEvent(EVENT, EVENT_REC_VOLUME, bundle);
        }
    }

    public int getVolume() {
        return vol;
    }


    /**
     * Resets duration and volume to 0 without sending progress or volume events, so a following
     * setDuration(0) or setVolume(0) also sends nothing.
     */
    public void strat(File audio) {
        this.audio = audio;
        onAir = true;
        duration = 0;
        vol = 0;
        Singleton.dispatchEvent(EVENT, EVENT_REC_START);
    }

    /**
     * Clears the counters and onAir but keeps audio, so getAudioFile still returns the last file
     * after stopping.
     */
    public void stop() {
        duration = 0;
        vol = 0;
        onAir = false;
        Singleton.dispatchEvent(EVENT, EVENT_REC_STOP);
    }


    /**
     * Resets state the same way as stop, but sends the error code with msg instead of the stop
     * event.
     */
    public void recError(String msg) {
        duration = 0;
        vol = 0;
        onAir = false;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_REC_ERROR, bundle);
    }


    public static class RecListener extends EventListener {

        @Override
        public final String getListen() {
            return RecData.EVENT;
        }

        public void onRecStart() {
        }

        public void onRecStop() {

        }

        public void onRecProgress(int duration) {

        }

        public void onRecVolume(int vol) {

        }

        public void onRecError(String msg) {

        }

        public void onRecAskLowQuality() {
        }

        public void onRecQualityChange() {
        }

        /**
         * Declared final, so subclasses override the hooks, not the dispatch.
         */
        @Override
        protected final void onEvent(int event, Bundle parameters) {
            switch (event) {
                case EVENT_REC_START:
                    onRecStart();
                    break;
                case EVENT_REC_STOP:
                    onRecStop();
                    break;
                case EVENT_REC_ERROR:
                    onRecError(parameters.getString("msg"));
                    break;
                case EVENT_REC_VOLUME:
                    onRecVolume(parameters.getInt("vol"));
                    break;
                case EVENT_REC_PROGRESS:
                    onRecProgress(parameters.getInt("duration"));
                    break;
                case EVENT_REC_ASK_LOW:
                    onRecAskLowQuality();
                    break;
                case EVENT_REC_QUALITY:
                    onRecQualityChange();
                    break;
            }
        }
    }

    /**
     * Only asks listeners to prompt; the quality itself changes through useHighQuality.
     */
    public void askLowQuality() {
        Singleton.dispatchEvent(EVENT, EVENT_REC_ASK_LOW);
    }

    /**
     * commit writes the setting synchronously before the event is sent, so listeners that read
     * isHighQuality or the preferences see the new value.
     */
    public void useHighQuality(boolean yes) {
        _useHighQuality = yes;
        SharedPreferences settings = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("useHighQuality",_useHighQuality);
        editor.commit();
        Singleton.dispatchEvent(EVENT, EVENT_REC_QUALITY);
    }

    public boolean isHighQuality() {
        return _useHighQuality;
    }

    public boolean onAir() {
        return onAir;
    }

    public interface IRecOperationData {
        RecData getRecData();
    }

    /**
     * True only for an IRecOperationData that returns a non-null instance; getData returns null
     * otherwise.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof IRecOperationData && ((IRecOperationData) data).getRecData() != null;
    }

    public static RecData getData(IOperationData data) {
        return (data != null && data instanceof IRecOperationData) ? ((IRecOperationData) data).getRecData() : null;
    }
}
