package com.ralronia.qrzahlteil.computerapp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralronia.qrzahlteil.TestHome;
import com.ralronia.qrzahlteil.history.Scan;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;
import com.ralronia.qrzahlteil.settings.TrialInfo;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The info bar above the main window. The zone is pinned to UTC: TrialInfo counts days as 24-hour
 * spans from local midnight, which a daylight saving change in the range would shorten.
 */
class LicenseExpirationNotifierTest {
    @TempDir
    Path _home;
    private TimeZone _zone;
    private Instant _today;

    @BeforeEach
    void useUtc() {
        // The default zone is JVM-wide, so it is saved here and put back after each test to keep
        // the UTC switch from reaching later tests.
        _zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Computed after the switch, so _today is today's midnight in UTC, the zone TrialInfo then
        // counts in.
        _today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant();
    }

    @AfterEach
    void restore() {
        TimeZone.setDefault(_zone);
    }

    /**
     * Midnight n days from today; a negative n goes back.
     */
    private Date days(long n) {
        return Date.from(_today.plus(Duration.ofDays(n)));
    }

    /**
     * Text of the bar, or null when hidden. The bar starts hidden, as in MainForm.
     */
    private static String bar(Consumer<LicenseExpirationNotifier> action) {
        // A notifier that never shows the panel makes bar() return null; only lbl's text is read,
        // never the other label's.
        var pnl = new JPanel();
        pnl.setVisible(false);
        var lbl = new JLabel();
        action.accept(new LicenseExpirationNotifier(pnl, new JLabel(), lbl));
        return pnl.isVisible() ? lbl.getText() : null;
    }

    private String licenceBar(long daysLeft) throws Exception {
        var df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Parsed as UTC midnight, as the service's yyyy-MM-dd dates are, so daysLeft maps onto
        // whole days.
        var until = df.parse(LocalDate.now().plusDays(daysLeft).toString());
        return bar(n -> {
            n.setLicensedUntil(until);
            n.showIfNeeded();
        });
    }

    @Test
    void licenceBarWarnsWithin30DaysAndTellsWhenExpired() throws Exception {
        // 31 days left stays hidden, 30 is the first warning and 0 already counts as expired;
        // NotLicensed shows no licence bar.
        assertNull(licenceBar(31));
        assertEquals("Ihre Lizenz läuft in 30 Tagen ab.", licenceBar(30));
        assertEquals("Ihre Lizenz ist abgelaufen. Bitte erneuern Sie sie.", licenceBar(0));
        assertNull(bar(n -> {
            n.setLicensedUntil(QrZahlteilServiceApi.NotLicensed);
            n.showIfNeeded();
        }));
    }

    @Test
    void trialBarShowsEveryFifthDayFrom30AndDailyFrom10() throws Exception {
        // Days left = trialDaysStartingAt + 30 - today: -5 gives 25, -6 24, -19 11, -20 10, -29 1.
        assertEquals("Die Testphase endet in 25 Tagen.", trialBar(trial(days(-5), 100)));
        // 24 days left is not a multiple of five and 11 lies above the daily range, so both stay
        // hidden.
        assertNull(trialBar(trial(days(-6), 100)));
        assertNull(trialBar(trial(days(-19), 100)));
        // From 10 days left down to 1, the bar shows every day.
        assertNotNull(trialBar(trial(days(-20), 100)));
        assertNotNull(trialBar(trial(days(-29), 100)));
    }

    @Test
    void trialBarWarnsOfFewScansLeftThisMonthWhileDaysRemain() throws Exception {
        // The scan 40 days back is in an earlier month.
        var history = new Scan[]{new Scan("QrCode", days(-40)), new Scan("QrCode", Date.from(_today.plusSeconds(3600))),
                new Scan("QrCode", Date.from(_today.plusSeconds(7200)))};
        // Trial days start five days ahead, so 35 days remain and only the scan count can raise
        // the bar. Two scans this month against a limit of 7 leave 5, which shows; a limit of 8
        // leaves 6, which does not.
        assertEquals("Die Testversion erlaubt diesen Monat noch 5 Scans.", trialBar(trial(days(5), 7, history)));
        assertNull(trialBar(trial(days(5), 8, history)));
    }

    private static String trialBar(TrialInfo trialInfo) {
        return bar(n -> n.showTrialEndingSoonIfNeeded(trialInfo));
    }

    /**
     * A trial whose first scan lies 100 days back, so only trialDaysStartingAt sets the remaining
     * days, and whose unlimited first month is long over.
     */
    private TrialInfo trial(Date trialDaysStartingAt, int maxScansPerMonth, Scan... history) throws Exception {
        var settings = TestHome.create(_home, days(-100), history);
        var trialInfo = new TrialInfo();
        trialInfo.setTrialDaysStartingAt(trialDaysStartingAt);
        trialInfo.setMaxScansPerMonth(maxScansPerMonth);
        // The epoch puts the start of the monthly limit before every scan in the history.
        trialInfo.setMaxScansPerMonthStartingAt(new Date(0));
        trialInfo.refresh(settings);
        return trialInfo;
    }
}
