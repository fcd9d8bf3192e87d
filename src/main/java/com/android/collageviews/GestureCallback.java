package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

// Receives every touch event seen by a GestureTouchListener.
public interface GestureCallback {
    void onTouchEvent(View view, MotionEvent motionEvent);
}
