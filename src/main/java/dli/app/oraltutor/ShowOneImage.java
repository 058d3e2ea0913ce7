/*
 * Reads the display size, then loads the image from the "url" extra with Universal Image Loader.
 * ShowOneImageLayoutListener and ShowOneImageLoadingListener each receive this activity. The
 * window size fields and dragImageView are package-visible for their use.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;

import dli.app.oraltutor.extend.DragImageView;

/**
 * 單張圖片
 * Shows one image ("url") fitted to the window width; the user drags and zooms it.
 */
public class ShowOneImage extends Activity {

    int window_width;
    int window_height;
    // 狀態列高度, 0 = 尚未量測
    int state_height;
    DragImageView dragImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_one_image);
        // These values are the full display in pixels. The status bar height is tracked separately
        // in state_height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        window_width = dm.widthPixels;
        window_height = dm.heightPixels;
        dragImageView = (DragImageView) findViewById(R.id.dragImageView);
        dragImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ShowOneImageLayoutListener(this));
        ImageLoader.getInstance().loadImage(getIntent().getStringExtra("url"), new ShowOneImageLoadingListener(this));
    }
}
