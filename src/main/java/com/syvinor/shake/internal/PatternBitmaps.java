/*
 * Static, stateless bitmap helpers. One paints a drawable resource across a new ARGB_8888 bitmap.
 * One decodes an image file in two passes, so the copy is reduced by a power of two. One writes a
 * bitmap to a file in the format its name selects.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps the SDK makes: drawable fills, scaled-down decodes and their files.
 */
public final class PatternBitmaps {

    private PatternBitmaps() {
    }

    /**
     * The drawable drawn over a width x height bitmap; a size of 0 is taken as 1.
     */
    public static Bitmap createPatternBitmap(Context context, int drawableRes, int width, int height) {
        // Math.max also turns negative sizes into 1, since createBitmap rejects a zero or negative
        // size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes the image at a power-of-two reduction that keeps it at least width x height.
     */
    public static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000 x 3000 image for 1000 x 700 doubles to 2, then to 4 (1000 x 750 still
        // fits), and stops before 8 (500 x 375).
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as PNG when the file's name ends in ".png", else as JPEG.
     */
    public static void compressToFile(Bitmap bitmap, File file, int quality) throws IOException {
        // endsWith is case-sensitive, so a name ending in ".PNG" is written as JPEG.
        Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
    }
}
