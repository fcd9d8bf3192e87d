/*
 * Makes the pictures the tests open: an in-memory 200x100 bitmap split into red and blue halves,
 * and a PNG of it written under a given name in the app's cache directory.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test pictures: a 200x100 photo, red on its left half and blue on its right. */
final class TestImages {

    /**
     * The two rectangles meet at x = 100, and the right edge of a filled rectangle is exclusive.
     * Red therefore covers x 0 to 99 and blue x 100 to 199, so (99, y) is red and (100, y) is
     * blue.
     */
    static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        return bitmap;
    }

    /**
     * Overwrites any file of the same name. Tests pass the returned file's absolute path as
     * "image_uri".
     */
    static File photo(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
