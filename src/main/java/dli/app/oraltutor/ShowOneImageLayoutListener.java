/*
 * A layout callback measures the status bar height once and sizes the drag image view from it. The
 * view gets the window height minus the bar as its height and the full window width as its width.
 */
package dli.app.oraltutor;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class ShowOneImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShowOneImage showOneImage;

    ShowOneImageLayoutListener(ShowOneImage owner) {
        showOneImage = owner;

    }

    @Override
    public void onGlobalLayout() {
        // A state_height of 0 marks the bar as not yet measured. For example, a window height of
        // 1920 with a frame top of 72 gives a view height of 1848.
        if (showOneImage.state_height == 0) {
            // 获取状况栏高度
            Rect frame = new Rect();
            showOneImage.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            showOneImage.state_height = frame.top;
            showOneImage.dragImageView.setScreen_H(showOneImage.window_height
                    - showOneImage.state_height);
            showOneImage.dragImageView.setScreen_W(showOneImage.window_width);
        }
    }

}
