/*
 * Keeps the crop rectangle in bitmap pixels. Drawing and touch map between view and image through
 * a fit scale and a centring offset, both worked out afresh from the current view size.
 * ACTION_DOWN records in mode, as bit flags, which edges the finger grabbed or whether it moves
 * the whole rectangle. ACTION_MOVE applies the finger's delta to those edges, clamped to the image
 * and to a minimum size.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows a bitmap fitted in the view with a crop rectangle (kept in image pixels) to move or resize. */
public class CropView extends View {
    /**
     * Edge flags combine, e.g. L|T = 3 drags the top-left corner. MOVE is always used alone.
     */
    private static final int L = 1, T = 2, R = 4, B = 8, MOVE = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private int mode;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    /** Sets the image; the crop rectangle starts as its middle 80%. */
    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        // For example, a 1000×500 image starts with a crop from (100, 50) to (900, 450).
        crop.set(bmp.getWidth() * 0.1f, bmp.getHeight() * 0.1f, bmp.getWidth() * 0.9f, bmp.getHeight() * 0.9f);
        invalidate();
    }

    /** The part of the image inside the crop rectangle. */
    public Bitmap getCroppedBitmap() {
        // Rounds the rectangle to whole pixels inside the image with a size of at least 1×1. The
        // final min() calls shift the origin back so that x+w and y+h stay within the bitmap.
        int x = Math.max(0, Math.round(crop.left)), y = Math.max(0, Math.round(crop.top));
        int w = Math.max(1, Math.min(bitmap.getWidth(), Math.round(crop.right)) - x);
        int h = Math.max(1, Math.min(bitmap.getHeight(), Math.round(crop.bottom)) - y);
        return Bitmap.createBitmap(bitmap, Math.min(x, bitmap.getWidth() - w), Math.min(y, bitmap.getHeight() - h), w, h);
    }

    private float scale() {
        // The largest scale that still shows the whole bitmap. A 2000×1000 bitmap in a 1000×1000
        // view gives 0.5 and is centred with a 250 px band above and below.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        float s = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Dividing by the scale keeps the frame 2 dp wide on screen even though the canvas is
        // scaled.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density / s);
        canvas.drawRect(crop, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || getWidth() == 0) return false;
        float s = scale(), bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // touch point and tolerances in image pixels
        float x = (e.getX() - (getWidth() - bw * s) / 2) / s, y = (e.getY() - (getHeight() - bh * s) / 2) / s;
        // t is a 24 dp grab distance expressed in image pixels, e.g. 96 at density 2 and scale
        // 0.5. min, the smallest allowed crop side, is t but at most a fifth of the image's
        // shorter side.
        float t = 24 * getResources().getDisplayMetrics().density / s, min = Math.min(t, Math.min(bw, bh) / 5);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                // Only presses within t of the rectangle do anything. Farther ones leave mode at
                // 0, and the gesture is not taken.
                if (x > crop.left - t && x < crop.right + t && y > crop.top - t && y < crop.bottom + t) {
                    float dl = Math.abs(x - crop.left), dr = Math.abs(x - crop.right);
                    float dt = Math.abs(y - crop.top), db = Math.abs(y - crop.bottom);
                    // Of two opposite edges, the nearer one is chosen, so on a narrow rectangle
                    // the finger grabs one side only.
                    if (Math.min(dl, dr) < t) mode |= dl <= dr ? L : R;
                    if (Math.min(dt, db) < t) mode |= dt <= db ? T : B;
                    // A press inside the rectangle but away from every edge moves the whole
                    // rectangle.
                    if (mode == 0) mode = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (mode == MOVE) {
                    // The shift is clamped so the rectangle keeps its size and stays inside the
                    // image.
                    crop.offset(clamp(dx, -crop.left, bw - crop.right), clamp(dy, -crop.top, bh - crop.bottom));
                } else {
                    // Each edge is clamped to the image border and kept at least min from its
                    // opposite edge, so the rectangle cannot turn inside out.
                    if ((mode & L) != 0) crop.left = clamp(crop.left + dx, 0, crop.right - min);
                    if ((mode & R) != 0) crop.right = clamp(crop.right + dx, crop.left + min, bw);
                    if ((mode & T) != 0) crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
                    if ((mode & B) != 0) crop.bottom = clamp(crop.bottom + dy, crop.top + min, bh);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
        }
        // Recorded on every event, the press included, so the first move is measured from where
        // the finger went down.
        lastX = x;
        lastY = y;
        // Returning false for a press away from the rectangle means the view gets no further
        // events for that gesture.
        return mode != 0;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
