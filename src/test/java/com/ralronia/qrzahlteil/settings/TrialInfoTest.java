/*
 * Tests TrialInfo's monthly scan limit against a scan history written into a temporary home, and
 * RecentScans' cap on the number of kept scans. The refresh helper rebuilds the home with TestHome
 * on every call, sets the limit to start at the first scan and refreshes a new TrialInfo from
 * those settings, so each check sees only its own history.
 */
package com.ralronia.qrzahlteil.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralronia.qrzahlteil.TestHome;
import com.ralronia.qrzahlteil.history.RecentScans;
import com.ralronia.qrzahlteil.history.Scan;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrialInfoTest {
    @TempDir
    Path home;

    private static Date daysAgo(int days) {
        return Date.from(LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Scan scan(Date at) {
        return new Scan("QrCode", at);
    }

    private TrialInfo refresh(int maxScansPerMonth, Date firstScan, Scan... history) throws Exception {
        var settings = TestHome.create(home, firstScan, history);
        var trialInfo = new TrialInfo();
        trialInfo.setMaxScansPerMonth(maxScansPerMonth);
        trialInfo.setMaxScansPerMonthStartingAt(firstScan);
        trialInfo.refresh(settings);
        return trialInfo;
    }

    @Test
    void monthlyLimitCountsThisMonthsScansAfterTheTrialMonth() throws Exception {
        var firstScan = daysAgo(90);
        // Noon on the last day of the previous month, which always falls in an earlier calendar
        // month whatever today's date is.
        var lastMonth = Date.from(LocalDate.now().withDayOfMonth(1).minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
        var now = new Date();

        // Only the scan at now counts this month; the scans 90 days back and last month do not, so
        // a limit of 3 leaves 2.
        var twoLeft = refresh(3, firstScan, scan(firstScan), scan(lastMonth), scan(now));
        assertEquals(2, twoLeft.getRemainingScans());
        assertFalse(twoLeft.hasTrialEnded());

        // Three scans this month use the whole limit of 3, so 0 scans are left and the trial
        // counts as ended.
        var used = refresh(3, firstScan, scan(lastMonth), scan(now), scan(now), scan(now));
        assertEquals(0, used.getRemainingScans());
        assertTrue(used.hasTrialEnded());
        assertEquals(String.format(ResourceBundle.getBundle("MainRes").getString("LicenseExpirationNotifier.TrialExpiredScansText"), 3), used.getExpiredText());

        // In the first 30 days after the first scan there is no monthly limit.
        var trialMonth = refresh(1, daysAgo(10), scan(daysAgo(10)), scan(now), scan(now));
        assertFalse(trialMonth.hasTrialEnded());
    }

    @Test
    void historyKeepsTheNewestScans() {
        var scans = new RecentScans(new Scan[0]);
        // Adds the oldest scan first, from 40 days back to 1, so the cap must drop the oldest
        // ones; this assumes MaxItems is at most 40.
        for (var i = 40; i > 0; i--) {
            scans.add(scan(daysAgo(i)));
        }

        assertEquals(RecentScans.MaxItems, scans.getItems().length);
        assertEquals(daysAgo(RecentScans.MaxItems), scans.getOldestOrNull().getScannedAt());
    }
}
