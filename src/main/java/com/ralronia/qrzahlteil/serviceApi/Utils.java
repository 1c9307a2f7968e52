/*
 * Static helpers that turn byte arrays into hex text and back, and encode images as PNG bytes.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public final class Utils {
    public static String toHex(byte[] value) {
        var sb = new StringBuilder();
        for (byte b : value) {
            // Gives two lowercase digits per byte, and a negative byte prints as its unsigned
            // value, so -1 gives ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String value) {
        // Each character pair is parsed in base 16 and cast, so ff becomes -1. With an odd length
        // the last character is dropped.
        var bytes = new byte[value.length() / 2];
        for (var i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The image as PNG bytes.
     */
    public static byte[] toByteArray(BufferedImage image) {
        try {
            var stream = new ByteArrayOutputStream();
            ImageIO.write(image, "png", stream);
            return stream.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
