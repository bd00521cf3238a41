/*
 * Serves PNGs from a local HttpServer and checks what BitmapDownloader.downloadBitmap returns. A
 * small image comes back at full size, a large one is shrunk by the factor given, and an error
 * status gives null.
 */
package nl.weldatec.android.customframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapDownloaderTest {

    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed gives the same pixel data, and so the same PNG bytes, on every run.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void downloadsAnImageAndSubsamplesOnlyLargeOnes() throws Exception {
        final byte[] small = png(30, 20);
        final byte[] large = png(300, 300);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path other than /small.png gets the large image, including /missing.png, which
            // is sent with a 404 status.
            byte[] bytes = path.equals("/small.png") ? small : large;
            exchange.sendResponseHeaders(path.equals("/missing.png") ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap bitmap = BitmapDownloader.downloadBitmap(base + "/small.png", 2);
            assertEquals(30, bitmap.getWidth());
            assertEquals(20, bitmap.getHeight());
            bitmap = BitmapDownloader.downloadBitmap(base + "/large.png", 2);
            // With factor 2 the 300-pixel image comes back 150 wide, while the 30 by 20 one above
            // stayed whole, so subsampling depends on the image's size.
            assertEquals(150, bitmap.getWidth());
            assertNull(BitmapDownloader.downloadBitmap(base + "/missing.png", 2));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
