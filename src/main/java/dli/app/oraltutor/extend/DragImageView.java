/*
 * Tracks one gesture at a time in mode: a first finger starts a drag, a second finger more than 10
 * pixels away starts a zoom, and lifting any finger ends it. Each move rebuilds matrix from
 * savedMatrix, the matrix as it was when the gesture began, so offsets and scales are measured
 * from the gesture's start, not added up move by move. bound then shifts the result back into the
 * area before the view gets it.
 */
package dli.app.oraltutor.extend;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖曳縮放的圖片
 * One finger drags the image, two fingers zoom it; the image is kept inside the area given by
 * setScreen_W / setScreen_H (a smaller image stays within it, a larger one shows no edge).
 */
public class DragImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * The area the image is kept in; until the setters are called it is 0 by 0.
     */
    private int screen_W;
    private int screen_H;
    private int mode = NONE;
    private float startDistance;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();

    public DragImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = distance(event);
            // A zoom needs fingers more than 10 pixels apart, so startDistance, the divisor on
            // each move, is never that small.
            if (startDistance > 10f) {
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                matrix.set(savedMatrix);
                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
            } else if (mode == ZOOM) {
                // Fingers that start 100 pixels apart and move to 150 give a scale of 1.5 about
                // their starting midpoint.
                float scale = distance(event) / startDistance;
                matrix.set(savedMatrix);
                matrix.postScale(scale, scale, mid.x, mid.y);
            }
            bound();
            setImageMatrix(matrix);
            break;
        case MotionEvent.ACTION_UP:
        // Lifting one of two fingers also ends the gesture, so the finger still down does not drag
        // until it is put down again.
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        }
        return true;
    }

    private void bound() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(shift(rect.left, rect.right, screen_W), shift(rect.top, rect.bottom, screen_H));
        }
    }

    private static float shift(float start, float end, int size) {
        // Size 400: an image from -50 to 250 fits and is shifted by 50; an image from 20 to 620 is
        // larger and is shifted by -20 so no gap shows at its left.
        if (end - start <= size) {
            return start < 0 ? -start : (end > size ? size - end : 0);
        }
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
