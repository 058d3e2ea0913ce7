/*
 * Shows one image item: it builds the file path from the media directory and the item's source
 * path. When the file exists it decodes the bytes into an ImageView, and stretches it to the
 * view's bounds when the factory's scale flag is on. Otherwise the ImageView is added empty.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.Image;

/**
 * 說明:
 *  顯示圖片內容。
 */
@SuppressLint("NewApi")
public class PictureView extends ImageFileToByteArray {


    /**
     * Read when the view is built, from the media directory of the latest init.
     */
    private final String dir = PageItemViewFactory.mediaDir();
    /**
     * Shared by all PictureView instances; each constructor marks it purgeable again.
     */
    private static BitmapFactory.Options options = new BitmapFactory.Options();
    private ImageView img;
    private Bitmap myBitmap;
    /**
     * 建構子
     * @param pageItemData IPageItemData
     */
    public PictureView(IPageItemData pageItemData) {
        super(PageItemViewFactory.getContext(), pageItemData,"");
        options.inPurgeable = true;

        setImagePath(dir + ((Image)pageItemData).getSourcePath());
        img = new ImageView(getContext());

        if (this.isExits()) {
            // loadImageSuccess

            myBitmap = BitmapFactory.decodeByteArray(getByteArray(), 0, getByteArray().length, options);
            img.setImageBitmap(myBitmap);

            if (PageItemViewFactory.getScale()) {
                // FIT_XY ignores aspect ratio, so the image is stretched to fill the item's
                // bounds.
                img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            

        }

        addView(img);
    }
}
