/*
 * Computes a SHA-256 digest of a file's bytes, reading in 8 KB chunks, and compares digests byte
 * by byte.
 */
package com.ralronia.qrzahlteil.settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class FileHash {
    public static boolean isEqual(byte[] expected, byte[] actual) {
        return Arrays.equals(expected, actual);
    }

    /**
     * A missing file gives an empty array instead of a digest, so two missing-file results compare
     * equal and never equal a 32-byte digest.
     */
    public static byte[] computeHash(File path) throws Exception {
        if (!path.exists()) return new byte[0];

        byte[] buffer = new byte[8192];
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path))) {
            int count;
            while ((count = bis.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        }

        return digest.digest();        
    }
}
