/*
 * Converts camera frames to bitmaps and bitmaps to Base64 text. toBitmap repacks the frame's three
 * YUV planes into one NV21 array with toNv21, has YuvImage compress that to JPEG, decodes it into
 * a Bitmap and redraws it through a rotation and optional mirror matrix. toBase64 compresses a
 * bitmap to JPEG and encodes the bytes. Both paths encode at JPEG quality 100.
 */
package io.unico.sdk.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Turns a camera frame into an upright bitmap, and a bitmap into Base64 JPEG. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** A YUV_420_888 frame as a bitmap turned by {@code rotationDegrees}, mirrored for the front camera. */
    public static Bitmap toBitmap(Image image, int rotationDegrees, boolean mirror, Context context) {
        int width = image.getWidth();
        int height = image.getHeight();
        // YuvImage accepts NV21 but not the frame's separate planes, hence the repack before the
        // JPEG round trip.
        YuvImage yuv = new YuvImage(toNv21(image), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        // The mirror is posted after the rotation, so it flips the already upright image left to
        // right.
        matrix.postRotate(rotationDegrees);
        if (mirror) {
            matrix.postScale(-1.0F, 1.0F);
        }
        // Draws into a new bitmap with filtering on; the decoded one is only its source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as JPEG in Base64, in lines of 76 chars when {@code wrapLines}, else on one line. */
    public static String toBase64(Bitmap bitmap, boolean wrapLines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), wrapLines ? Base64.DEFAULT : Base64.NO_WRAP);
    }

    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // One luma byte per pixel plus one V and one U byte per 2x2 block: 640x480 gives 307200 +
        // 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int position = 0;
        ByteBuffer luma = planes[0].getBuffer();
        int lumaRowStride = planes[0].getRowStride();
        int lumaPixelStride = planes[0].getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                // Row and pixel strides skip any padding the camera puts in the buffer.
                nv21[position++] = luma.get(row * lumaRowStride + column * lumaPixelStride);
            }
        }
        // NV21 interleaves V before U; both buffers are indexed with plane 1's strides, since
        // plane 2's are never read.
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int chromaRowStride = planes[1].getRowStride();
        int chromaPixelStride = planes[1].getPixelStride();
        // Integer halving drops a last odd row or column of chroma.
        for (int row = 0; row < height / 2; row++) {
            for (int column = 0; column < width / 2; column++) {
                int index = row * chromaRowStride + column * chromaPixelStride;
                nv21[position++] = v.get(index);
                nv21[position++] = u.get(index);
            }
        }
        return nv21;
    }
}
