/*
 * Keeps the sticker's placement in one matrix that maps bitmap pixels to view coordinates, and
 * drawing, hit testing and the handles all read it. ready() places the bitmap lazily on the first
 * draw or touch after the view has a size, and a new bitmap resets that placement. A touch-down
 * picks a mode (delete, scale/rotate, drag or pass-through), and later move events change the
 * matrix by that mode until the gesture ends.
 */
package com.android.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A full-size overlay view drawing one movable sticker bitmap; in edit mode it shows a frame,
// a delete handle (top-left) and a scale/rotate handle (bottom-right). Touches off the sticker pass through.
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView sticker);
    }

    /**
     * Gesture states: set on ACTION_DOWN and read by the move and up events that follow.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    private final Matrix matrix = new Matrix();
    /**
     * Matrix as it was when a scale/rotate gesture began. Each move rebuilds from it, so each move
     * applies the total change since the press rather than a step-by-step change.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Five mapped points as x,y pairs: indices 0 to 7 hold the corners and 8 to 9 the centre.
     */
    private final float[] pts = new float[10];
    /**
     * Handle radius of 12 dp converted to pixels with the screen density, e.g. 24 px at density 2.
     */
    private final float radius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * False until ready() has fitted and centred the current bitmap.
     */
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, startDist, startAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    // Centres the bitmap (shrunk to fit if larger than the view) once the view has a size.
    private boolean ready() {
        if (bitmap == null) {
            return false;
        }
        if (!placed && getWidth() > 0 && getHeight() > 0) {
            // Example: a 2000×1000 bitmap in a 1000×800 view gives s = min(1, 0.5, 0.8) = 0.5 and
            // an offset of (0, 150). Bitmaps that already fit keep s = 1.
            float s = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                    (float) getHeight() / bitmap.getHeight()));
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f,
                    (getHeight() - bitmap.getHeight() * s) / 2f);
            placed = true;
        }
        return placed;
    }

    // Fills pts with the 4 mapped corners (clockwise from top-left) and the centre.
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f};
        matrix.mapPoints(pts, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        linePaint.setColor(Color.WHITE);
        // Joins corner i to corner (i+1)%4, so the fourth line closes the frame from bottom-left
        // back to top-left.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[i * 2], pts[i * 2 + 1], pts[j * 2], pts[j * 2 + 1], linePaint);
        }
        fillPaint.setColor(Color.RED);
        // Red delete handle with an X at the mapped top-left corner.
        canvas.drawCircle(pts[0], pts[1], radius, fillPaint);
        float d = radius * 0.45f;
        canvas.drawLine(pts[0] - d, pts[1] - d, pts[0] + d, pts[1] + d, linePaint);
        canvas.drawLine(pts[0] - d, pts[1] + d, pts[0] + d, pts[1] - d, linePaint);
        fillPaint.setColor(Color.BLUE);
        // Blue scale/rotate handle at the mapped bottom-right corner, pts[4] and pts[5].
        canvas.drawCircle(pts[4], pts[5], radius, fillPaint);
        canvas.drawCircle(pts[4], pts[5], radius * 0.45f, linePaint);
    }

    private boolean near(float x, float y, float px, float py) {
        // The touch tolerance is 1.5 times the handle radius, so the hit area is larger than the
        // drawn circle.
        return Math.hypot(x - px, y - py) <= radius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, no point counts as on the bitmap.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // Maps the touch back into bitmap pixels, so the rectangle test holds for any rotation or
        // scale.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready()) {
            // Returning false before placement lets touches reach the views underneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested against the current mapping. The delete handle is checked
                // first, so it wins where the two overlap.
                mapCorners();
                if (inEdit && near(x, y, pts[0], pts[1])) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                } else if (inEdit && near(x, y, pts[4], pts[5])) {
                    mode = SCALE;
                    startMatrix.set(matrix);
                    // Distance and angle from the sticker centre to the finger at the press; each
                    // move compares against these.
                    startDist = (float) Math.hypot(x - pts[8], y - pts[9]);
                    startAngle = (float) Math.atan2(y - pts[9], x - pts[8]);
                } else if (onBitmap(x, y)) {
                    if (!inEdit && listener != null) {
                        // A touch on a sticker that is not in edit mode asks the listener to make
                        // it the edited one, and the same touch still starts a drag.
                        listener.onEdit(this);
                    }
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN gives up the whole gesture, so touches off
                    // the sticker go to the views below.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE) {
                    // pts still holds the centre mapped at the press, so the pivot stays fixed for
                    // the whole gesture.
                    float cx = pts[8], cy = pts[9];
                    float dist = (float) Math.hypot(x - cx, y - cy);
                    float angle = (float) Math.atan2(y - cy, x - cx);
                    matrix.set(startMatrix);
                    if (startDist > 0 && dist > 0) {
                        // Scales by the ratio of the current distance to the start distance: a
                        // start of 100 px and a current 150 px gives 1.5 about the centre. The
                        // zero checks avoid a division by zero and a collapse to nothing.
                        matrix.postScale(dist / startDist, dist / startDist, cx, cy);
                    }
                    // Rotates by the angle the finger has swept round the centre since the press,
                    // converted from radians to degrees.
                    matrix.postRotate((float) Math.toDegrees(angle - startAngle), cx, cy);
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture was consumed and resets the mode for the next one.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                return mode != NONE;
        }
    }
}
