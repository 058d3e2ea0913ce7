/*
 * Image-loading callbacks for ShowOneImage. On success the bitmap is scaled by one factor, so its
 * width equals the window width and its aspect ratio is kept. The result is shown in the drag
 * image view. On failure a toast is shown.
 */
package dli.app.oraltutor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import dli.app.view.notify.ImageToast;

class ShowOneImageLoadingListener extends SimpleImageLoadingListener {
    final ShowOneImage showOneImage;

    ShowOneImageLoadingListener(ShowOneImage owner) {
        super();
        showOneImage = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        int bitmap_width = loadedImage.getWidth();
        int bitmap_height = loadedImage.getHeight();
        Matrix matrix = new Matrix();
        // The float cast prevents integer division. For example, a window width of 1080 and a
        // 540x800 bitmap give a factor of 2.0 and a 1080x1600 result. The height may exceed the
        // window.
        float scale_width = ((float) showOneImage.window_width) / (bitmap_width);
        matrix.postScale(scale_width, scale_width);
        Bitmap btm = Bitmap.createBitmap(loadedImage, 0, 0, bitmap_width,
                bitmap_height, matrix, true);
        showOneImage.dragImageView.setImageBitmap(btm);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ImageToast.makeNormal(showOneImage.getApplicationContext(), "載入失敗");
    }
}
