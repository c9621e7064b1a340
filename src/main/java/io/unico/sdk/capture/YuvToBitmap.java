/*
 * Converts a camera Image in YUV_420_888 format into an ARGB_8888 Bitmap. toBitmap sizes a byte
 * array for the crop area, and copyPlanes packs the three planes into it in NV21 order. A
 * RenderScript YUV-to-RGB intrinsic then turns that buffer into the bitmap. Each call creates and
 * destroys its own RenderScript context, script and allocations, so no state carries between
 * calls.
 */
package io.unico.sdk.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.nio.ByteBuffer;

public final class YuvToBitmap {

    public static Bitmap toBitmap(Image image, Context context) {
        // The bitmap takes the full image size, while the YUV bytes cover only the crop rectangle.
        // The two match only when the crop spans the whole image.
        final Bitmap argbBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        int pixelCount = image.getCropRect().width() *
                image.getCropRect().height();
        // YUV_420_888 counts 12 bits per pixel, so a 640x480 crop needs 307200 * 12 / 8 = 460800
        // bytes. That is a full Y plane plus quarter-size V and U planes.
        int yuvByteCount = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * pixelCount / 8;

        final ByteBuffer yuvBuffer = ByteBuffer.allocateDirect(yuvByteCount);
        yuvBuffer.rewind();
        copyPlanes(image, yuvBuffer.array(), pixelCount);

        final RenderScript rsContext = RenderScript.create(context);
        // U8_4 output elements give four bytes per pixel, which matches the ARGB_8888 bitmap that
        // the output allocation wraps.
        final ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(rsContext, Element.U8_4(rsContext));

        Type.Builder yuvTypeBuilder = new Type.Builder(rsContext, Element.YUV(rsContext));
        // The input type is declared as NV21, which is why copyPlanes places V before U in each
        // chroma pair.
        yuvTypeBuilder.setYuvFormat(android.graphics.ImageFormat.NV21);
        // The input allocation is sized from the byte array's length, one element per byte.
        Allocation yuvAllocation = Allocation.createSized(rsContext, yuvTypeBuilder.create().getElement(), yuvBuffer.array().length);

        Allocation outputAllocation = Allocation.createFromBitmap(rsContext, argbBitmap);

        yuvAllocation.copyFrom(yuvBuffer.array());
        script.setInput(yuvAllocation);
        // forEach runs the conversion over every output element, and copyTo then moves the pixels
        // into the bitmap.
        script.forEach(outputAllocation);

        outputAllocation.copyTo(argbBitmap);
        // Destroying the allocations, the script and the context frees the native RenderScript
        // resources that this call created.
        yuvAllocation.destroy();
        outputAllocation.destroy();
        script.destroy();
        rsContext.destroy();

        return argbBitmap;
    }

    // Copies the Y plane, then interleaves V and U behind it (NV21 layout)
    private static void copyPlanes(Image image, byte[] destination, int pixelCount) {
        Rect crop = image.getCropRect();
        Image.Plane[] planes = image.getPlanes();
        for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
            int outputStride;
            int outputOffset;

            switch (planeIndex) {
                // Y samples are written contiguously from offset 0.
                case 0:
                    outputStride = 1;
                    outputOffset = 0;
                    break;
                // U takes the odd slots after the Y block. For a 4x2 crop, pixelCount is 8 and the
                // 2x1 chroma plane puts its U bytes at 9 and 11.
                case 1:
                    outputStride = 2;
                    outputOffset = pixelCount + 1;
                    break;
                // V takes the even slots from pixelCount, so in the 4x2 case its bytes land at 8
                // and 10, ahead of each U byte.
                case 2:
                    outputStride = 2;
                    outputOffset = pixelCount;
                    break;
                default:
                    // Image contains more than 3 planes
                    outputStride = 0;
                    outputOffset = 0;
            }

            final Image.Plane plane = planes[planeIndex];
            final ByteBuffer buffer = plane.getBuffer();
            final int rowStride = plane.getRowStride();
            final int pixelStride = plane.getPixelStride();

            Rect planeCrop;
            // Chroma planes have half the resolution in both directions, so the crop is halved. An
            // odd edge is truncated, so a left of 3 becomes 1.
            if (planeIndex == 0) {
                planeCrop = crop;
            } else {
                planeCrop = new Rect(
                        crop.left / 2,
                        crop.top / 2,
                        crop.right / 2,
                        crop.bottom / 2);
            }

            int planeWidth = planeCrop.width();
            int planeHeight = planeCrop.height();
            // The strided path reads each row into this buffer and then picks every pixelStride-th
            // byte from it.
            byte[] rowBuffer = new byte[plane.getRowStride()];

            // rowStart is the byte offset of the crop's top-left sample within this plane's
            // buffer.
            final int rowStart = planeCrop.top * rowStride + planeCrop.left * pixelStride;
            int bytesPerPixel = 1;
            // w spans from the first sample of a row to its last sample rather than a full
            // rowStride; with width 4 and pixelStride 2 it is 3 * 2 + 1 = 7 bytes. This way the
            // last row needs no padding after its final sample.
            int w = (planeWidth - 1) * pixelStride + bytesPerPixel;
            for (int i = 0; i < planeHeight; i++) {
                buffer.position(rowStart + i * rowStride);
                // A Y plane with one byte per sample is copied with one bulk get per row. Chroma
                // planes, and any strided Y plane, are copied sample by sample, moving
                // outputStride in the destination after each sample.
                if (pixelStride == bytesPerPixel && outputStride == 1) {
                    buffer.get(destination, outputOffset, w);
                    outputOffset += w;
                } else {
                    buffer.get(rowBuffer, 0, w);
                    for (int col = 0; col < planeWidth; col++) {
                        // col * pixelStride picks each sample of the row; with a pixelStride of 2
                        // these are bytes 0, 2, 4 and so on.
                        destination[outputOffset] = rowBuffer[col * pixelStride];
                        outputOffset += outputStride;
                    }
                }
            }
        }
    }
}
