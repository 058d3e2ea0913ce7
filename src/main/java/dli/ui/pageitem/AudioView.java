/*
 * Plays one audio file for a page item, with a play/pause toggle and a stop button. The
 * constructor inflates the layout, loads the file named by the item into a MediaPlayer, then wires
 * the buttons. The toggle's checked state and the stop button's enabled state track the player:
 * pressing play enables stop, and the end of playback or a stop press unchecks play and disables
 * stop. The player is released when the view leaves the window.
 */
package dli.ui.pageitem;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import dli.mepub.controller.R;
import dli.vo.page.item.Audio;
import dli.vo.page.item.IPageItemData;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Audio view.
 * 
 */
public class AudioView extends LinearLayout {

    private Audio audio;

    /**
     * Button for playing content.
     */
    private ToggleButton play;

    /**
     * Button for stopping content.
     */
    private ImageButton stop;

    /**
     * Media source.
     */
    private MediaPlayer content;

    /**
     * Build the view for an audio page item.
     * 
     * @param item
     *        page item
     */
    public AudioView(final IPageItemData item) {
        super(PageItemViewFactory.getContext());
        inflate(PageItemViewFactory.getContext(), R.layout.pageitem_audio, this);
        this.audio = (Audio) item;
        initContent();
        initPlay();
    }

    /**
     * Initialize content.
     */
    protected void initContent() {
        // Calling initContent again releases the old player before making a new one, so only one
        // player is held.
        if (this.content != null) {
            this.content.release();
        }
        this.content = new MediaPlayer();
        this.content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer mp) {
                AudioView.this.play.setChecked(false);
                AudioView.this.stop.setEnabled(false);
            }
        });
        this.content.reset();
        try {
            // The path is the media directory followed by the item's source path, joined with no
            // separator added.
            FileInputStream fileInputStream = new FileInputStream(PageItemViewFactory.mediaDir() + this.audio.getSourcePath());
            this.content.setDataSource(fileInputStream.getFD());
            // The descriptor may be closed once setDataSource returns. prepare then loads
            // synchronously, and any failure is only printed, which leaves the player unprepared.
            fileInputStream.close();
            this.content.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action handler for "Play".
     */
    private OnClickListener toggleHandler = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // ToggleButton flips its checked state before calling the listener, so isChecked is
            // the new state: checked means start or resume, unchecked means pause.
            if (AudioView.this.play.isChecked()) {
                AudioView.this.content.start();
                AudioView.this.stop.setEnabled(true);
            } else {
                AudioView.this.content.pause();
            }
        }
    };

    /**
     * Action handler for "Stop".
     */
    private OnClickListener stopHandler = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Only a playing track is rewound; when paused, the position is kept and the toggle is
            // left as it is, though stop is still disabled.
            if (AudioView.this.content.isPlaying()) {
                AudioView.this.content.pause();
                AudioView.this.content.seekTo(0);
                AudioView.this.play.setChecked(false);
            }
            v.setEnabled(false);
        }
    };

    /**
     * Set {@code play} and {@code stop} buttons.
     */
    private void initPlay() {
        this.play = (ToggleButton) findViewById(R.id.pageItemAudioPlay);
        this.play.setOnClickListener(this.toggleHandler);
        this.stop = (ImageButton) findViewById(R.id.pageItemAudioStop);
        this.stop.setOnClickListener(this.stopHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.content != null) {
            if (this.content.isPlaying()) {
                this.content.stop();
            }
            this.content.release();
        }
    }

}
