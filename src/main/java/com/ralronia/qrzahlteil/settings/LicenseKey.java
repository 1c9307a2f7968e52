/*
 * Validates and formats a license key made of two ten-digit blocks, each ending in a check digit,
 * and offers date helpers for a licensed-until value. Surrounding whitespace and all dashes are
 * stripped before checking. Formatting regroups a valid key into four dash-separated groups of
 * five digits, and any other key is returned as given.
 */
package com.ralronia.qrzahlteil.settings;

import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseKey {
    private final String _licenseKey;

    public LicenseKey(String licenseKey) {
        _licenseKey = licenseKey;
    }

    public boolean looksValid() {
        return looksValid(_licenseKey);
    }

    private static boolean looksValid(String licenseKey) {
        if (licenseKey == null || licenseKey.length() == 0) return false;

        var unformatted = getUnformatted(licenseKey);
        var length = 20; // Two blocks with 9 digits + 1 checksum each
        if (unformatted.length() != length) return false;
        if (!isNumeric(unformatted)) return false;

        // Splits the 20 digits into two halves of 10; in each half, the last digit must equal
        // modulo10 of the first nine.
        return isBlockValid(unformatted.substring(0, unformatted.length() / 2)) && isBlockValid(unformatted.substring(unformatted.length() / 2));
    }

    private static boolean isBlockValid(String block) {
        var lastChar = block.substring(block.length() - 1);
        var checksum = Integer.parseInt(lastChar);
        var modificationOfChecksum = block.substring(0, block.length() - 1);
        return checksum == modulo10(modificationOfChecksum);
    }

    public String getUnformatted() {
        return getUnformatted(_licenseKey);
    }

    /**
     * trim runs before dash removal, so inner spaces stay in the text and make the key fail the
     * digits-only check.
     */
    private static String getUnformatted(String licenseKey) {
        return licenseKey.trim().replace("-", "");
    }

    private static boolean isNumeric(String value) {
        if (value == null) {
            return false;
        }

        // Digits only: Double.parseDouble also took a dot or a letter, which the check digits then
        // failed on.
        return value.matches("[0-9]+");
    }

    private static int modulo10(String digitsText) {
        int[] digits = new int[digitsText.length()];
        for (var i = 0; i < digitsText.length(); i++) {
            digits[i] = Integer.parseInt(String.valueOf(digitsText.charAt(i)));
        }

        return modulo10(digits);
    }

    /**
     * Walks the digits from the right and doubles every second one, starting with the second from
     * the right; any doubled value above 9 is reduced by 9. For "58", the 8 is kept and the 5
     * doubles to 10, which reduces to 1, so the sum is 9 and the result is 9.
     */
    private static int modulo10(int[] digits) {
        var sum = 0;
        var length = digits.length;
        for (var i = 0; i < length; i++) {
            var digit = digits[length - i - 1];

            if (i % 2 == 1) {
                digit *= 2;
            }

            sum += (digit > 9) ? (digit - 9) : digit;
        }

        return sum % 10;
    }

    /**
     * A valid key always has exactly 20 digits, so split yields exactly four blocks of five for
     * the format string.
     */
    public String getFormatted() {
        if (!looksValid()) {
            return _licenseKey;
        }
        var unformatted = getUnformatted(_licenseKey);

        var blockSize = 5;
        var str = split(unformatted, blockSize);
        return String.format("%s-%s-%s-%s", str[0], str[1], str[2], str[3]);
    }

    private String[] split(String unformatted, int blockSize) {
        List<String> ret = new ArrayList<>((unformatted.length() + blockSize - 1) / blockSize);

        for (var start = 0; start < unformatted.length(); start += blockSize) {
            ret.add(unformatted.substring(start, Math.min(unformatted.length(), start + blockSize)));
        }
        return ret.toArray(new String[0]);
    }

    /**
     * Compares against the service's NotLicensed sentinel date; a null argument throws
     * NullPointerException from equals.
     */
    public static boolean isUntilDefined(Date licensedUntil) {
        return !licensedUntil.equals(QrZahlteilServiceApi.NotLicensed);
    }

    /**
     * Counts from local midnight today, so the current time of day does not shift the result; the
     * day difference itself comes from Util.getDiffDays.
     */
    public static long getRemainingDays(Date licensedUntil) {
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        return Util.getDiffDays(today, licensedUntil);
    }
}
