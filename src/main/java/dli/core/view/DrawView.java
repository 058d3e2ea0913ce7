/*
 * Freehand drawing view that keeps finished strokes in a bitmap and draws the stroke in progress
 * over it on each onDraw. Touches go to drawStart on down, then touch_move on move, then drawEnd
 * on up, and all three share the path and the last point mX, mY. drawStart must come first because
 * it resets that path and point. On drawEnd a pen stroke is painted into the bitmap, while an
 * erase stroke clears bitmap pixels through DST_OUT.
 */
package dli.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {
	
    private Bitmap  mBitmap;
    private Canvas  mCanvas;
    private Path    mPath;
    private Paint   mBitmapPaint;
    
    /**
     * init creates this with default settings, so callers set its color and width.
     */
    public Paint    pen;
    private Paint eraser;
    private boolean isErase = false;

    /**
     * Last accepted point, used as the control point of the next quadratic segment.
     */
    private float mX, mY;
    /**
     * A move is ignored unless it shifts at least 4 px on one axis.
     */
    private static final float TOUCH_TOLERANCE = 4;
    
    public DrawView(Context c, int width, int height) {
        super(c);
        
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        init();
    }
    
    public DrawView(Context c, int width, int height, Bitmap bg) {
        super(c);
        
        // The given bitmap becomes the drawing surface, and width and height go unused; new Canvas
        // needs a mutable bitmap.
        mBitmap = bg;
        init();
    }
    
    private void init() {
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    	pen = new Paint();
    	eraser = new Paint();

        eraser.setAntiAlias(true);
        eraser.setDither(true);
        eraser.setColor(Color.WHITE);
        eraser.setAlpha(0xff);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(12 + 4);
        
        mCanvas = new Canvas(mBitmap);
    }
    
    public void setEraseMode( boolean en ){
    	isErase = en;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        
        if( isErase )canvas.drawPath(mPath, eraser);
        else canvas.drawPath(mPath, pen);
    }
    
    public void drawStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    
    private void _drawMove(float x, float y){
        // Each segment ends at the midpoint: from (0,0) to (10,0) it curves to (5,0), so the path
        // trails the finger by half a step.
        mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
        mX = x;
        mY = y;
    }
    
    /**
     * Unlike touch_move, this also paints the pen path into the bitmap.
     */
    public void drawMove(float x, float y) {
    	_drawMove( x, y );
    	if( !isErase ){
	        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			mCanvas.drawPath(mPath, pen);
    	}
    }
    
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
        	_drawMove(x, y);
        }
    }
    
    public void drawEnd() {
        // Extends the path from the last midpoint to the final touch point.
        mPath.lineTo(mX, mY);
        
        if( isErase ){
            // DST_OUT clears alpha under the stroke, so the eraser's white never shows; the mode
            // is removed so the onDraw preview uses the plain paint.
            eraser.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
            mCanvas.drawPath(mPath, eraser);
            eraser.setXfermode(null);
        }
        else mCanvas.drawPath(mPath, pen );
        	
        mPath.reset();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if( !this.isEnabled() )return false;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            	drawEnd();
                invalidate();
                break;
        }
        // Consuming DOWN is what delivers the later MOVE and UP events.
        return true;
    }
    
}
