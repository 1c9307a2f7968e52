/*
 * Decides whether the trial is over from two limits. The first is a trial period counted from the
 * first scan or a configured start date. The second is a monthly scan cap that applies once the 30
 * days after the first scan have passed. refresh must run before the getters give meaningful
 * values; it reads the first-scan date from the encrypted settings and counts this month's scans
 * from the history. If the history hash check fails, every date is set to the epoch, so the period
 * counts as ended.
 */
package com.ralronia.qrzahlteil.settings;

import com.ralronia.qrzahlteil.history.JsonScanPersister;
import com.ralronia.qrzahlteil.history.RecentScans;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

public class TrialInfo {
    private Date _firstScanAt;
    private Date _unlimitedTrialEndingAt;
    private long _scansInMonth;
    private Date _maxScansPerMonthStartingAt = new Date(Long.MAX_VALUE);
    private int _maxScansPerMonth = Integer.MAX_VALUE;
    private Duration _maxTrialDuration = Duration.ofDays(30);
    private Date _trialDaysStartingAt = new Date(Long.MAX_VALUE);
    private boolean hasLicenseKey;
    private final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * Local midnight at the start of today, fixed when the object is created; every date
     * comparison in the class uses it.
     */
    private final Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());

    public TrialInfo() {
        _firstScanAt = today;
        _unlimitedTrialEndingAt = today;
    }

    public void refresh(Settings settings) {
        EncryptedDataHelper eh = new EncryptedDataHelper(settings);
        if (!eh.isConsistent()) {
            // With epoch dates, getRemainingDuration clamps to zero and the unlimited period lies
            // in the past. The early return leaves the scan count and license flag at their
            // previous values.
            _firstScanAt = new Date(0);
            _unlimitedTrialEndingAt = new Date(0);
            _maxScansPerMonthStartingAt = new Date(0);
            _trialDaysStartingAt = new Date(0);
            return;
        }

        hasLicenseKey = settings.getData().hasLicenseKey();
        var privateData = settings.getData().decrypt();
        // Without a stored date, the current value is kept, which is today on a fresh object, so
        // the 30-day window starts now.
        _firstScanAt = privateData.getFirstScanAt() == null ? _firstScanAt : privateData.getFirstScanAt();
        var c = Calendar.getInstance();
        c.setTime(_firstScanAt);
        // A first scan on 5 March, for example, gives an unlimited period ending on 4 April.
        c.add(Calendar.DATE, 30);
        _unlimitedTrialEndingAt = c.getTime();

        var p = new JsonScanPersister();

        try {
            RecentScans scans = new RecentScans(p.load());
            var calToday = Calendar.getInstance();
            calToday.setTime(today);

            // Counts from the later of the cap start and the end of the unlimited period. It
            // passes today's year and its zero-based Calendar month to countIn.
            Date earliest = _maxScansPerMonthStartingAt.after(_unlimitedTrialEndingAt) ? _maxScansPerMonthStartingAt : _unlimitedTrialEndingAt;
            _scansInMonth = scans.countIn(earliest, calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean durationEnded() {
        return getRemainingDuration() == Duration.ZERO;
    }

    private boolean reachedScanLimit() {
        return getRemainingScans() == 0;
    }

    private boolean isInTrialMonth() {
        return _unlimitedTrialEndingAt.after(today);
    }

    public Duration getRemainingDuration() {
        // The later of the first scan and the configured start begins the period. A start 10 days
        // ago with the 30-day maximum leaves 20 days, and a negative remainder clamps to
        // Duration.ZERO.
        var starting = _firstScanAt.getTime() > _trialDaysStartingAt.getTime() ? _firstScanAt : _trialDaysStartingAt;
        var remaining =  Duration.ofMillis(starting.getTime() - today.getTime() + _maxTrialDuration.toMillis());
        return remaining.isNegative() ? Duration.ZERO : remaining;
    }

    public long getRemainingScans() {
        // There is no cap during the first 30 days. After that, the remainder never drops below
        // zero.
        if (isInTrialMonth()) return Integer.MAX_VALUE;

        long remaining = _maxScansPerMonth - _scansInMonth;
        return Math.max(remaining, 0);
    }

    public boolean hasTrialEnded() {
        return durationEnded() || reachedScanLimit();
    }

    public void setMaxScansPerMonthStartingAt(Date value) {
        _maxScansPerMonthStartingAt = value;
    }

    public void setMaxScansPerMonth(int value) {
        _maxScansPerMonth = value;
    }

    public void setTrialDaysStartingAt(Date value) {
        _trialDaysStartingAt = value;
    }

    /**
     * Order matters here. An ended period wins first. Next, a stored license key selects the
     * license-specific scans text without checking the cap. Then comes the plain scan-limit text,
     * and null is returned if none of these applies.
     */
    public String getExpiredText() {
        if (durationEnded()) {
            return _mainRes.getString("LicenseExpirationNotifier.TrialExpiredTimeText");
        } else if (hasLicenseKey) {
            return String.format(_mainRes.getString("LicenseExpirationNotifier.TrialExpiredLicenseScansText"), _maxScansPerMonth);
        } else if (reachedScanLimit()) {
            return String.format(_mainRes.getString("LicenseExpirationNotifier.TrialExpiredScansText"), _maxScansPerMonth);
        }

        return null;
    }
}
