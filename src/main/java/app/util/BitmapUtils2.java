package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * These helpers never return null. Failures yield a 1x1 ALPHA_8 placeholder, so callers should
 * check the size rather than test for null.
 */
public abstract class BitmapUtils2 {

    /**
     * array drew from (x, y) point and width height, then apply to origin bitmap
     *
     * @param source     bitmap source bitmap
     * @param x          coordinates of x
     * @param y          coordinates of y
     * @param width      clipping side length
     * @param height     height of clipping
     * @param m          bitmap matrix operations
     * @param useSrcPoin ignored, filtering is always enabled
     * @return clipped bitmap, or a 1x1 placeholder when it could not be created
     */
    public static Bitmap createCroppedBitmap(final Bitmap source, final int x, final int y, final int width,
                                             final int height, final Matrix m, final boolean useSrcPoin) {
        Bitmap ret = null;
        // A null or recycled source goes straight to the placeholder.
        if (null != source && !source.isRecycled()) {
            try {
                ret = Bitmap.createBitmap(source, x, y, width, height, m, true);
            } catch (final OutOfMemoryError e) {
                // After an OutOfMemoryError, it requests garbage collection and retries once
                // from the same (x, y). Any other exception, such as bounds
                // outside the source, gives the placeholder.
                System.gc();
                try {
                    ret = Bitmap.createBitmap(source, x, y, width, height, m, true);
                } catch (final OutOfMemoryError e2) {
                    // fall back to the placeholder
                }
            } catch (Exception e1) {
                // fall back to the placeholder
            }
        }
        return null != ret ? ret : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * decodeFile wrap
     * (path not null, not same path file is not empty)
     *
     * @param filepath path to get picture
     * @return Bitmap from memory (filepath file error will present the null image, also check both the
     * above prerequisites not satisfied)
     */
    public static Bitmap decodeBitmapFromPath(final String filepath) {
        Bitmap ret = null;
        InputStream is = null;
        // A missing file skips decoding and returns the placeholder.
        if (FileUtils2.fileExists(filepath)) {
            try {
                try {
                    is = new BufferedInputStream(FileUtils2.openFileStream(filepath));
                    ret = decodeBitmapStream(is);
                } finally {
                    // The stream is closed even when decoding throws. A close error is caught by
                    // the outer handler.
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return null != ret ? ret : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }


    /**
     * @param is Bitmap input stream to decode
     * @return Bitmap instance, or a 1x1 placeholder when decoding fails
     */
    public static Bitmap decodeBitmapStream(InputStream is) {
        // The stream is not closed here; the caller owns it.
        Bitmap ret = null;
        if (is != null) {
            try {
                ret = BitmapFactory.decodeStream(is);
            } catch (final OutOfMemoryError oom) {
                // Retries once after requesting garbage collection. A second OutOfMemoryError
                // gives the placeholder.
                System.gc();
                try {
                    ret = BitmapFactory.decodeStream(is);
                } catch (final OutOfMemoryError ignored) {
                }
            } catch (final Exception ignored) {
            }
        }
        return null != ret ? ret : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }
}
