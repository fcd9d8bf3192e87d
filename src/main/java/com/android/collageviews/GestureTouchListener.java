package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

// Touch listener that forwards events to a callback, moves the view with one finger
// (translation) and zooms it with two fingers (scale about its pivot).
public class GestureTouchListener implements View.OnTouchListener {

    private final GestureCallback callback;
    private float lastX, lastY, startDist, startScale;

    public GestureTouchListener(GestureCallback callback) {
        this.callback = callback;
    }

    // the fingers' spread on screen: in the view's own coordinates, times its current scale
    private static float spacing(View view, MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) * view.getScaleX();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (callback != null) {
            callback.onTouchEvent(view, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = spacing(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // keep dragging with the finger that stays down
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(keep) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(keep) - event.getY(0)) * view.getScaleY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startDist > 0) {
                        float scale = startScale * spacing(view, event) / startDist;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    float x = event.getRawX(), y = event.getRawY();
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
