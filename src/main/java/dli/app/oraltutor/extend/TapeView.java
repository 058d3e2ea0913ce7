/*
 * Turns one JSON page item into a view by its type: HTML text in a WebView, an image loaded by
 * URL, an audio player with play and stop buttons, or a placeholder for anything else. The
 * constructor sets up the image loader, and setJSONObject builds and returns the view without
 * adding it to this layout. For audio, initContent starts preparing a fresh MediaPlayer from the
 * item's content URL while initPlay hides the controls. The player's callbacks then reveal and
 * enable the controls, and the click handlers drive start, pause and rewind on that same player.
 */
package dli.app.oraltutor.extend;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dli.app.oraltutor.R;
import dli.app.view.notify.ImageToast;

import java.io.IOException;

import org.json.JSONObject;

public class TapeView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    Context _context;

    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    ImageLoader imageLoader;

    private MediaPlayer content;

    private ProgressBar pb;
    private ToggleButton play;
    private ImageButton stop;

    String item_content;
    int item_type;
    JSONObject item;

    public TapeView(Context context) {
        super(context);
        _context = context;

        // The image loader is a shared instance, and each constructor call initialises it with
        // this configuration.
        imageLoader = ImageLoader.getInstance();

        // Stub, empty-URI and failure cases all show the same default thumbnail; images are cached
        // in memory and on disk and stretched to the view size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_thub)
                .showImageForEmptyUri(R.drawable.default_thub)
                .showImageOnFail(R.drawable.default_thub)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        config = new ImageLoaderConfiguration.Builder(_context)
                .defaultDisplayImageOptions(options)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();

        imageLoader.init(config);

    }

    public View setJSONObject(JSONObject item) {

        this.item = item;

        if (item != null) {
            // A missing type gives 0, so such an item is rendered as HTML.
            item_type = item.optInt("type");
            item_content = item.optString("content");
        } else {
            // No item: the placeholder below is shown.
            item_type = -1;
        }

        switch (item_type) {
            case 0: {

                // Windows line breaks become <br> so they show as breaks in the HTML.
                String content = item_content.replace("\r\n", "<br>");

                WebView webView = new WebView(_context);
                webView.getSettings().setDefaultFontSize(20);
                webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                return webView;
            }
            case 1: {

                ImageView itemImage = new ImageView(_context);

                // Weight 1 lets the image take leftover space in a parent LinearLayout, centred.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.weight = 1;
                params.gravity = Gravity.CENTER;

                itemImage.setLayoutParams(params);

                imageLoader.displayImage(item_content, itemImage, options);
                return itemImage;
            }
            case 2: {
                LinearLayout audio = new LinearLayout(_context);
                LayoutInflater.from(_context).inflate(R.layout.pageitem_audio, audio);
                LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                p.gravity = Gravity.CENTER;
                audio.setLayoutParams(p);

                // The progress bar stands in for the controls until buffering starts.
                pb = new ProgressBar(_context);
                pb.setMax(100);

                audio.addView(pb);

                // The player callbacks use play and stop, which initPlay binds right after
                // preparation starts.
                initContent();
                initPlay(audio);

                return audio;
            }
            default: {

                TextView def = new TextView(_context);
                def.setText("Nothing~~~");
                return def;
            }
        }
    }

    /**
     * Releases any earlier player before creating another, so rebuilding an audio item does not
     * leave the old one holding resources.
     */
    protected void initContent() {
        if (content != null) {
            content.release();
        }

        content = new MediaPlayer();
        content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setChecked(false);
                stop.setEnabled(false);
            }
        });

        content.setOnErrorListener(this);
        content.setOnBufferingUpdateListener(this);
        content.setOnPreparedListener(this);
        content.reset();
        // Bad URIs or states show a toast, while I/O errors are only printed; prepareAsync is
        // attempted either way.
        try {
            content.setDataSource(item_content);
            content.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            ImageToast.makeNormal(getContext(), "You might not set the URI correctly!");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            content.prepareAsync();
        } catch (IllegalStateException e) {
            ImageToast.makeNormal(getContext(), "You might not set the URI correctly!");
        }
    }

    /**
     * Controls come from the inflated audio layout and start disabled and hidden until the player
     * reports prepared and buffering.
     */
    private void initPlay(View view) {
        play = (ToggleButton) view.findViewById(R.id.pageItemAudioPlay);
        play.setOnClickListener(toggleHandler);
        stop = (ImageButton) view.findViewById(R.id.pageItemAudioStop);
        stop.setOnClickListener(stopHandler);
        play.setEnabled(false);
        stop.setEnabled(false);
        play.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
    }

    private OnClickListener toggleHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click has already flipped the toggle, so checked means start and unchecked means
            // pause.
            if (play.isChecked()) {
                content.start();
                stop.setEnabled(true);

            } else {
                content.pause();
            }
        }
    };

    private OnClickListener stopHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (content.isPlaying()) {
                content.pause();
            }
            // Stop rewinds to the start and unchecks play, playing or paused, so the next press
            // plays from the beginning.
            content.seekTo(0);
            play.setChecked(false);
            v.setEnabled(false);
        }
    };


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                ImageToast.makeNormal(getContext(), "You MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK not set the URI correctly!");
                break;
            }
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                ImageToast.makeNormal(getContext(), "MEDIA_ERROR_SERVER_DIED");
                break;
            }
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                ImageToast.makeNormal(getContext(), "MEDIA_LOAD_TIMEOUT");
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                ImageToast.makeNormal(getContext(), "MEDIA_ERROR_UNKNOWN");
                break;
            }
        }
        // Returning false makes MediaPlayer then call the completion listener, which unchecks play
        // and disables stop.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        play.setEnabled(true);
        stop.setEnabled(true);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The first buffering update swaps the progress bar for the controls.
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
    }

    /**
     * Returns the player built for the latest audio item, or null if none was built.
     */
    public MediaPlayer getMP() {
        return content;
    }
}
