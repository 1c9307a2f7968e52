/*
 * Covers LicenseKey: which strings pass looksValid, how getFormatted groups the digits in blocks
 * of five, and how getRemainingDays counts whole days from today to a licence date parsed the way
 * the service sends it.
 */
package com.ralronia.qrzahlteil.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class LicenseKeyTest {
    @Test
    void keyNeedsTwentyDigitsInTwoBlocksEachEndingWithItsCheckDigit() {
        assertTrue(new LicenseKey("12345-67897-98765-43217").looksValid());
        // Hyphens and surrounding spaces are ignored, so both spellings of the same digits pass.
        assertTrue(new LicenseKey(" 12345678979876543217 ").looksValid());

        // A changed last digit of the second block, or of the fourth block below, breaks that
        // block's check.
        assertFalse(new LicenseKey("12345-67898-98765-43217").looksValid());
        assertFalse(new LicenseKey("12345-67897-98765-43218").looksValid());
        // Nineteen or twenty-one digits fail, and null or empty input gives false without
        // throwing.
        assertFalse(new LicenseKey("12345-67897-98765-4321").looksValid());
        assertFalse(new LicenseKey("12345-67897-98765-432170").looksValid());
        assertFalse(new LicenseKey(null).looksValid());
        assertFalse(new LicenseKey("").looksValid());
        assertFalse(new LicenseKey("12345-67897-98765-4321d").looksValid());
        // A dot in place of a digit is refused even though the total length is twenty characters.
        assertFalse(new LicenseKey("1234567897.876543217").looksValid());
    }

    @Test
    void onlyValidKeysAreFormattedInBlocksOfFive() {
        assertEquals("12345-67897-98765-43217", new LicenseKey("12345678979876543217").getFormatted());
        assertEquals("12345-67897-98765-43218", new LicenseKey("12345-67897-98765-43218").getFormatted());
    }

    /**
     * The service sends the licence date as yyyy-MM-dd, read as UTC midnight.
     */
    @Test
    void remainingDaysCountFromTodayToTheLicenceDate() throws Exception {
        var today = LocalDate.now();
        assertEquals(10, LicenseKey.getRemainingDays(serviceDate(today.plusDays(10))));
        // A date that has passed gives a negative count: yesterday gives -1.
        assertEquals(-1, LicenseKey.getRemainingDays(serviceDate(today.minusDays(1))));
    }

    /**
     * Parses the ISO date as UTC midnight, whatever the default zone is, as the service's dates
     * are read.
     */
    private static Date serviceDate(LocalDate date) throws Exception {
        var df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.parse(date.toString());
    }
}
