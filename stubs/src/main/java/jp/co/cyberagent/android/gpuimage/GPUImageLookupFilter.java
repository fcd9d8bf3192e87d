// Stand-in for the GPUImage library's GPUImageLookupFilter (the real one is a GLSL shader). It
// applies the same 512x512 colour lookup table on the CPU: an 8x8 grid of 64x64 squares, blue
// picks the square (mixing the two nearest), red and green pick x and y inside it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    private static final int SIZE = 512, CELL = 64, GRID = 8;
    // Per 8-bit channel value: lower cell index, upper cell index and the fraction between them.
    private static final int[] LO = new int[256], HI = new int[256];
    private static final float[] FRAC = new float[256];

    static {
        for (int v = 0; v < 256; v++) {
            float f = v * (CELL - 1) / 255f;
            LO[v] = (int) Math.floor(f);
            HI[v] = (int) Math.ceil(f);
            FRAC[v] = f - LO[v];
        }
    }

    private int[] table;

    /** Sets the 512x512 lookup table. */
    public void setBitmap(Bitmap lookupTable) {
        table = new int[SIZE * SIZE];
        lookupTable.getPixels(table, 0, SIZE, 0, 0, SIZE, SIZE);
    }

    /** Maps each ARGB colour through the table in place; alpha is kept. */
    void apply(int[] pixels) {
        float[] a = new float[3], b = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, bl = c & 0xff;
            sample(LO[bl], r, g, a);
            sample(HI[bl], r, g, b);
            float t = FRAC[bl];
            pixels[i] = (c & 0xff000000) | (mix(a[0], b[0], t) << 16) | (mix(a[1], b[1], t) << 8) | mix(a[2], b[2], t);
        }
    }

    // Bilinear sample of square q at (red, green), like the GPU's linear texture filtering.
    private void sample(int q, int r, int g, float[] out) {
        int ox = (q % GRID) * CELL, oy = (q / GRID) * CELL;
        int x0 = ox + LO[r], x1 = ox + HI[r], y0 = (oy + LO[g]) * SIZE, y1 = (oy + HI[g]) * SIZE;
        float fx = FRAC[r], fy = FRAC[g];
        int p00 = table[y0 + x0], p10 = table[y0 + x1], p01 = table[y1 + x0], p11 = table[y1 + x1];
        for (int k = 0, s = 16; k < 3; k++, s -= 8) {
            float top = lerp((p00 >> s) & 0xff, (p10 >> s) & 0xff, fx);
            float bottom = lerp((p01 >> s) & 0xff, (p11 >> s) & 0xff, fx);
            out[k] = lerp(top, bottom, fy);
        }
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static int mix(float a, float b, float t) {
        int v = Math.round(lerp(a, b, t));
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
