/*
 * Downloads a URL's bytes and decodes them into a Bitmap. Returns null when the download throws an
 * IOException, which includes a malformed URL.
 */
package nl.weldatec.android.customframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class BitmapDownloader {
    public static Bitmap downloadBitmap(String url, int scaleFactor) {
        byte[] bitmapBytes;
        try {
            bitmapBytes = IOUtils.toByteArray(new URL(url));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int reduceSize = 1;
        // Only large payloads are downsampled: with scaleFactor 2, a 1000x800 image of 200000 or
        // more bytes decodes as 500x400.
        if (bitmapBytes.length >= 200000) {
            reduceSize = scaleFactor;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = reduceSize;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }
}
