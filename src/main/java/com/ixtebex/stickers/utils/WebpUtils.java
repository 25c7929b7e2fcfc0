/*
 * Converts bitmaps and animated stickers to WebP and reads WebP header metadata. The non-native
 * branch of saveAsWebp and the per-frame step of encodeAnimatedWebp both call compressToWebp. On
 * Android 7.x, saveAsWebp calls the native libwebp binding directly instead. padToSquareAndScale
 * turns frames into squares before they are encoded. encodeAnimatedWebp loads a whole file with
 * readBytes, splits it into frames through the native library, re-encodes each frame into parallel
 * native arrays indexed from zero, and has libwebp assemble the animation. readWebpInfo parses
 * only the fixed-offset VP8X header and returns the result as a WebpInfo value.
 */
package com.ixtebex.stickers.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;

import keyboard.KeyboardState;

import core.Loggers;
import com.ixtebex.media.senders.StickerFrameProgress;
import com.google.android.gms.internal.mlkit_vision_digital_ink.r0_2;
import com.google.webp.SWIGTYPE_p_int;
import com.google.webp.SWIGTYPE_p_p_uint8_t;
import com.google.webp.SWIGTYPE_p_size_t;
import com.google.webp.libwebp;
import model.BaseModel;
import sticker.StickerData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class WebpUtils {


    /**
     * Overwrites the file, since append is false. Quality starts at 100 and drops by 10 after each
     * pass until the whole-KiB count of the output is below 100. So 102399 bytes ends the loop,
     * while 102400 bytes (exactly 100 KiB) triggers another pass.
     */
    public static void saveAsWebp(Bitmap bitmap, File file) {
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            byte[] encodedBitmap;
            int quality = 100;

            // On API 24 and 25 the native binding replaces Bitmap.compress, so the native library
            // is loaded here, before the first libwebp call.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                System.loadLibrary("webp_wrap");
                int size = bitmap.getByteCount();
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                // copyPixelsToBuffer copies the raw pixels into a heap ByteBuffer, whose backing
                // array is then handed to WebPEncodeRGBA.
                bitmap.copyPixelsToBuffer(byteBuffer);

                byte[] data = byteBuffer.array();
                // Row stride is derived from the total byte count. For example, a 512x512 bitmap
                // at 4 bytes per pixel gives 1048576 / 512 = 2048 bytes per row.
                int bytesPerRow = size / bitmap.getHeight();
                do {
                    encodedBitmap = libwebp.WebPEncodeRGBA(data, bitmap.getWidth(), bitmap.getHeight(),
                            bytesPerRow, quality);
                    quality -= 10;
                } while ((encodedBitmap.length / 1024) >= 100);

                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);
                bufferedOutputStream.write(encodedBitmap);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } else {
                do {
                    encodedBitmap = compressToWebp(bitmap, quality);
                    quality -= 10;
                } while ((encodedBitmap.length / 1024) >= 100);

                fos.write(encodedBitmap);
                fos.close();
            }
        } catch (Throwable throwable) {
            // The stream is closed by now; the unfinished file is removed. IOException and other
            // checked exceptions escape without a throws clause.
            file.delete();
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Encodes into memory and returns the bytes. API 30 and up name WEBP_LOSSY explicitly; older
     * levels fall back to the deprecated WEBP format.
     */
    public static byte[] compressToWebp(Bitmap originBitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            originBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, stream);
        } else {
            //noinspection deprecation
            originBitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
        }
        return stream.toByteArray();
    }

    /**
     * Centres the bitmap on a transparent square whose side is its longer edge, then resizes that
     * square to scale x scale. For example, 300x200 gives a 300x300 square with paddingX 0 and
     * paddingY 50. Odd differences round down, so 301x200 places the image 50 rows down and leaves
     * 51 empty rows below it.
     */
    public static Bitmap padToSquareAndScale(Bitmap originBitmap, int scale) {
        int paddingX = originBitmap.getWidth();
        int paddingY = originBitmap.getHeight();
        int finalWidth = Math.max(paddingY, paddingX);
        int finalHeight = finalWidth;
        paddingX = (finalWidth - paddingX) / 2;
        paddingY = (finalHeight - paddingY) / 2;

        // An ARGB_8888 bitmap starts fully transparent, so the padding bands remain transparent
        // after drawing.
        Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(originBitmap, paddingX, paddingY, null);

        // With filter set to false, scaling samples the nearest pixels instead of blending
        // neighbours.
        return Bitmap.createScaledBitmap(bitmap, scale, scale, false);
    }

    /**
     * Sizes the array from File.length() cast to int and fills it with a single read call. An
     * empty file therefore yields an empty array, which encodeAnimatedWebp checks for.
     */
    public static byte[] readBytes(File stickerFilePath) throws IOException {
        int size = (int) stickerFilePath.length();
        byte[] byteArray = new byte[size];
        BufferedInputStream buf;
        buf = new BufferedInputStream(new FileInputStream(stickerFilePath));
        buf.read(byteArray, 0, byteArray.length);
        buf.close();
        return byteArray;
    }

    /**
     * Reads the canvas size and the animation flag from a VP8X WebP header.
     * Returns null for files without a VP8X chunk.
     */
    public static WebpInfo readWebpInfo(File stickerPath) throws IOException {
        // Any short skip or short read returns null, so truncated files are treated the same as
        // files without the chunk.
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(stickerPath))) {
            // Skips the 12-byte RIFF header (RIFF tag, size, WEBP tag), leaving the stream at the
            // first chunk's FourCC.
            if (buf.skip(12) != 12) {
                return null;
            } else {
                byte[] chunkHeader = new byte[4];
                if (buf.read(chunkHeader) != chunkHeader.length) {
                    return null;
                } else if (!new String(chunkHeader, StandardCharsets.US_ASCII).equals("VP8X")) {
                    return null;
                } else if (buf.skip(4L) != 4L) {
                    return null;
                } else {
                    int flags = buf.read();
                    if (flags == -1) {
                        return null;
                    } else {
                        // Bit 1 of the VP8X flags is the animation bit. For example, flags 0x12
                        // set it and flags 0x10 do not.
                        boolean hasAnimatedFlag = (flags & 0b10) != 0;
                        // Skips three reserved bytes. Canvas width and height then follow, each as
                        // a 24-bit little-endian value minus one.
                        if (buf.skip(3L) != 3L) {
                            return null;
                        } else {
                            byte[] widthBuffer = new byte[3];
                            if (buf.read(widthBuffer) != widthBuffer.length) {
                                return null;
                            } else {
                                // Bytes FF 01 00 assemble to 0x0001FF = 511, and adding 1 gives a
                                // width of 512.
                                int width = ((widthBuffer[0] & 0xff) |
                                        ((widthBuffer[1] & 0xff) << 8) |
                                        ((widthBuffer[2] & 0xff) << 16)) + 1;
                                byte[] heightBuffer = new byte[3];
                                if (buf.read(heightBuffer) != heightBuffer.length) {
                                    return null;
                                } else {
                                    int height = ((heightBuffer[0] & 0xff) |
                                            ((heightBuffer[1] & 0xff) << 8) |
                                            ((heightBuffer[2] & 0xff) << 16)) + 1;
                                    // The size comes from File.length(), not from the RIFF size
                                    // field.
                                    return new WebpInfo(width, height,
                                            stickerPath.length(), hasAnimatedFlag);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-encodes every frame of an animated webp at 512x512 px and rebuilds the animation.
     */
    public static byte[] encodeAnimatedWebp(File fileName, KeyboardState state) throws IOException {
        // The native library must be loaded before any libwebp or getFrameDuration call in this
        // method.
        System.loadLibrary("webp_wrap");
        byte[] contents = readBytes(fileName);

        // An empty file is logged with its path and reported, then the method fails with an
        // IOException that carries no message.
        if (contents.length == 0) {
            Loggers.reporter.logger.log("Path: " + fileName.getAbsolutePath());
            Loggers.reporter.logger.log("Contents length: " + contents.length);
            Loggers.reporter.recordException(new Exception("Sticker file length 0"));
            throw new IOException();
        }

        int frameCount = libwebp.getFrameCount(contents, contents.length);

        // A frame count of -1 is logged, reported and thrown as an IOException in the same way.
        if (frameCount == -1) {
            Loggers.reporter.logger.log("Path: " + fileName.getAbsolutePath());
            Loggers.reporter.logger.log("Contents length: " + contents.length);
            Loggers.reporter.recordException(new Exception("Frame count -1"));
            throw new IOException();
        }

        // These five native arrays each hold frameCount slots: encoded frame bytes, their lengths,
        // durations, blend options and dispose options. All five are consumed together by
        // create_webpAnimation.
        SWIGTYPE_p_p_uint8_t frames = libwebp.create_new_frame_buffer(frameCount);
        SWIGTYPE_p_size_t frameLengths = libwebp.create_new_frames_sizes_array(frameCount);
        SWIGTYPE_p_int durations = libwebp.creatNativeIntArray(frameCount);
        SWIGTYPE_p_int blendingFrameOptions = libwebp.creatNativeIntArray(frameCount);
        SWIGTYPE_p_int blendingDisposeOptions = libwebp.creatNativeIntArray(frameCount);
        System.nanoTime();

        // The native getters take 1-based frame indexes, while every array slot is written at i -
        // 1.
        for (int i = 1; i <= frameCount; i++) {
            int[] width = new int[]{0};
            int[] height = new int[]{1};
            byte[] frame_data = libwebp.getFrameData(contents, contents.length, width, height, i);
            int blending = libwebp.getFrameBlendingOption(contents, contents.length, i);
            int disposeOption = libwebp.getFrameDisposeMethod(contents, contents.length, i);
            int duration = getFrameDuration(contents, contents.length, i);

            // An empty decoded frame aborts the whole conversion after logging its index and the
            // frame count, so no partial animation is built.
            if (frame_data.length == 0) {
                Loggers.reporter.logger.log("Path: " + fileName.getAbsolutePath());
                Loggers.reporter.logger.log("Contents length: " + contents.length);
                Loggers.reporter.logger.log("Frame index: " + i);
                Loggers.reporter.logger.log("Frame count: " + frameCount);
                Loggers.reporter.recordException(new Exception("Sticker frame length 0"));
                throw new IOException();
            }

            Bitmap frame = BitmapFactory.decodeByteArray(frame_data, 0, frame_data.length);
            // Each frame is squared and shrunk to 128 px, then passed through the square pad again
            // (a no-op for a square) and enlarged to 512 px. Every frame therefore leaves as
            // 512x512 regardless of its source size.
            Bitmap resizedBitmap = padToSquareAndScale(frame, 128);
            resizedBitmap = padToSquareAndScale(resizedBitmap, 512);

            // (i * 5) % 2 equals i % 2, so odd frames encode at quality 9 and even frames at 10.
            // Frame 1 gets 9 and frame 2 gets 10; the Math.max floor of 5 is never reached.
            byte[] encodedData = compressToWebp(resizedBitmap, Math.max(5, 10 - ((i * 5) % 2)));

            libwebp.set_frame(frames, i - 1, encodedData, encodedData.length);
            libwebp.add_size(frameLengths, i - 1, encodedData.length);
            libwebp.addToNativeIntArray(durations, i - 1, duration);
            libwebp.addToNativeIntArray(blendingFrameOptions, i - 1, blending);
            libwebp.addToNativeIntArray(blendingDisposeOptions, i - 1, disposeOption);

            // Progress is i / frameCount as a percentage, truncated. For example, frame 3 of 4
            // gives 75 and the last frame gives 100. state.payload is cast to StickerData, so it
            // must hold one.
            r0_2.a(new StickerFrameProgress(
                    (StickerData) state.payload, (int) (((float) i / frameCount) * 100)));
        }

        int[] width = new int[1];
        int[] height = new int[1];

        System.nanoTime();

        byte[] encodedWebp = libwebp.create_webpAnimation(frames, frameLengths, width, height,
                frameCount, durations, blendingFrameOptions, blendingDisposeOptions);

        System.nanoTime();

        return encodedWebp;
    }

    /**
     * Implemented in native code, so it needs the library loaded first, which encodeAnimatedWebp
     * does on entry.
     */
    public static final native int getFrameDuration(byte[] data, long size, int frameIndex);

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails. Callers write throw
        // sneakyThrow(...), and the declared RuntimeException return type lets the compiler treat
        // that path as ending.
        throw (T) thrown;
    }

    /**
     * Immutable header summary that compares by value across all four fields.
     */
    public static final class WebpInfo extends BaseModel {
        public final int width;
        public final int height;
        public final boolean hasAnimatedFlag;
        public final long fileSizeInBytes;

        public WebpInfo(int width, int height, long fileSizeInBytes, boolean hasAnimatedFlag) {
            this.width = width;
            this.height = height;
            this.hasAnimatedFlag = hasAnimatedFlag;
            this.fileSizeInBytes = fileSizeInBytes;
        }

        @Override
        public final boolean equals(Object other) {
            if (!(other instanceof WebpInfo)) {
                return false;
            } else {
                WebpInfo otherInfo = (WebpInfo) other;
                return this.hasAnimatedFlag == otherInfo.hasAnimatedFlag &&
                        this.width == otherInfo.width &&
                        this.height == otherInfo.height &&
                        this.fileSizeInBytes == otherInfo.fileSizeInBytes;
            }
        }

        @Override
        public final int hashCode() {
            // 1231 and 1237 are the values Boolean.hashCode uses, and the file size is folded the
            // way Long.hashCode folds it. Instances equal under equals therefore hash alike.
            int result = this.hasAnimatedFlag ? 1231 : 1237;
            result = 31 * result + this.width;
            result = 31 * result + this.height;
            result = 31 * result + (int) (this.fileSizeInBytes ^ this.fileSizeInBytes >>> 32);
            return result;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("WebpInfo{width=").append(this.width)
                    .append(", height=").append(this.height)
                    .append(", hasAnimatedFlag=").append(this.hasAnimatedFlag)
                    .append(", fileSizeInBytes=").append(this.fileSizeInBytes)
                    .append("}");
            return builder.toString();
        }
    }
}
