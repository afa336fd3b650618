package com.peldelix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import com.peldelix.sdk.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

/**
 * Various utility functions for the Peldelix SDK.
 */
public final class Utilities {
    /**
     * Scale conversion helper.
     */
    public static class Scaler {
        private float scale;

        /**
         * Define a scale converter from the context you want to convert in.
         */
        public Scaler(Context context) {
            scale = context.getResources().getDisplayMetrics().density;
        }

        /**
         * Scale a size in DP to a size in pixels.
         */
        public int scale(float size) {
            return (int)(scale * size + 0.5);
        }
    }

    /**
     * 8 KB (1024 << 3 = 8192).
     */
    public final static int DEFAULT_BUFFER_SIZE = 1024 << 3;

    /**
     * Read a stream into a byte array.
     * @param inputStream Stream to read.
     * @throws IOException
     */
    public final static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int size;
        while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, size);
        }

        output.flush();
        return output.toByteArray();
    }

    /**
     * Write a string out to a stream, with specified buffer size.
     * @param outputStream Stream to write to.
     * @param string String to write.
     * @param bufferSize Size of the write buffer.
     * @throws IOException
     */
    public final static void writeStream(OutputStream outputStream, String string, int bufferSize) throws IOException {
        writeStream(outputStream, string.getBytes(), bufferSize);
    }

    /**
     * Write a string out to a stream.
     * @param outputStream
     * @param string
     * @throws IOException
     */
    public final static void writeStream(OutputStream outputStream, String string) throws IOException {
        writeStream(outputStream, string.getBytes(), DEFAULT_BUFFER_SIZE);
    }

    /**
     * Write bytes out to a stream.
     * @param outputStream
     * @param bytes
     * @throws IOException
     */
    public final static void writeStream(OutputStream outputStream, byte[] bytes) throws IOException {
        writeStream(outputStream, bytes, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Write bytes out to a stream, with a specified buffer size.
     * @param outputStream Stream to write to.
     * @param bytes Buffer of bytes to write.
     * @param bufferSize Size of the write buffer.
     * @throws IOException
     */
    public final static void writeStream(OutputStream outputStream, byte[] bytes, int bufferSize) throws IOException {
        BufferedOutputStream output = new BufferedOutputStream(outputStream, bufferSize);
        output.write(bytes);
        output.flush();
        output.close();
    }

    /**
     * Hash a string with SHA-1.
     * @param input String to hash.
     */
    public final static String sha1(String input) {
        String result = null;
        try {
            BigInteger bigint = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(input.getBytes()));
            result = bigint.toString(16);
            // BigInteger drops leading zero bytes, so zeros are padded back; for example, a
            // 38-digit result gets "00" in front.
            result = "0000000000000000000000000000000000000000".substring(0, 40 - result.length()) + result;
        } catch (NoSuchAlgorithmException e) {
            Log.e("Peldelix", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Get the relative time representation between two time in millis.
     * @param first
     * @param last
     */
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    public static String getRelativeTime(long first, long last) {
        String result = null;
        long diff = last - first;

        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            // Every unit rounds up: 1200 ms prints "2s", 90 s "2m", 13 days "2w".
            result = String.format("%1.0fs", Math.ceil((double)diff/DateUtils.SECOND_IN_MILLIS));
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            result = String.format("%1.0fm", Math.ceil((double)diff/DateUtils.MINUTE_IN_MILLIS));
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            result = String.format("%1.0fh", Math.ceil((double)diff/DateUtils.HOUR_IN_MILLIS));
        } else if (diff < DateUtils.WEEK_IN_MILLIS) {
            result = String.format("%1.0fd", Math.ceil((double)diff/DateUtils.DAY_IN_MILLIS));
        } else if (diff < DateUtils.WEEK_IN_MILLIS*3) {  // < 3 weeks
            result = String.format("%1.0fw", Math.ceil((double)diff/DateUtils.WEEK_IN_MILLIS));
        } else {
            result = new SimpleDateFormat("dd/MM/yy").format(first);
        }
        return result;
    }
}
