/*
 * End-to-end checks of receiving scans in the main window. Each test writes a home with TestHome,
 * starts ServiceStandIn with optional custom values, points the settings at its URI, opens the
 * form and pairs, then sends scans with ScannerStandIn through that same service. The tests check
 * that a scan is typed into a TextTarget window, listed, saved to the history file and hashed into
 * the settings. They also check that editing the history file, or trial days reported by the
 * service, ends the trial, shown both in the connect control and in the info bar.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.find;
import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralronia.qrzahlteil.Samples;
import com.ralronia.qrzahlteil.StructuredData.StructuredData;
import com.ralronia.qrzahlteil.TestHome;
import com.ralronia.qrzahlteil.TextTarget;
import com.ralronia.qrzahlteil.computerapp.ui.controls.ConnectUc;
import com.ralronia.qrzahlteil.history.JsonScanPersister;
import com.ralronia.qrzahlteil.history.Scan;
import com.ralronia.qrzahlteil.settings.EncryptedDataHelper;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ScannerStandIn;
import stubs.ServiceStandIn;

class ReceiveScanTest {
    /**
     * Loaded when the class initialises, so under the locale in effect then, not the German one
     * each test sets afterwards.
     */
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    @TempDir
    Path home;
    /**
     * Set by openConnected; stopService calls stop on it unconditionally, so each test here must
     * open the form through openConnected.
     */
    private ServiceStandIn _service;
    private Locale _locale;

    @BeforeEach
    void setLocale() {
        _locale = Locale.getDefault();
        // German formatting is needed for the listed texts, such as 3.949,75 CHF.
        Locale.setDefault(Locale.GERMAN);
    }

    @AfterEach
    void stopService() throws Exception {
        // The locale is restored first, so that it is reset even if stopping the service throws.
        Locale.setDefault(_locale);
        _service.stop();
    }

    /**
     * The service URI is written into the settings before the form is opened, so the form is
     * created already pointing at this service.
     */
    private MainForm openConnected(Map<String, String> custom) throws Exception {
        _service = ServiceStandIn.start(0, custom);
        TestHome.setServiceUrl(home, _service.getUri());
        return FormFixture.open();
    }

    /**
     * Copies the JList model on the Swing thread, giving one consistent snapshot of the listed
     * scans.
     */
    private static Object[] listed(MainForm form) throws Exception {
        var list = find(form.pnlMain, JList.class, l -> true);
        return onEdt(() -> {
            var model = list.getModel();
            var items = new Object[model.getSize()];
            for (var i = 0; i < items.length; i++) items[i] = model.getElementAt(i);
            return items;
        });
    }

    /**
     * Three checks: a disabled button inside ConnectUc, a ConnectUc label containing the expired
     * text, and an info bar label equal to it. The null guard is needed because labels without
     * text give null, and the last check tests the parent panel's visibility because the bar hides
     * its panel, not the label.
     */
    private static void assertTrialEnded(MainForm form) throws Exception {
        var connectUc = find(form.pnlMain, ConnectUc.class, c -> true);
        find(connectUc, JButton.class, b -> !b.isEnabled());
        var expired = _mainRes.getString("LicenseExpirationNotifier.TrialExpiredTimeText");
        find(connectUc, JLabel.class, l -> l.getText() != null && l.getText().contains(expired));
        find(form.pnlMain, JLabel.class, l -> expired.equals(l.getText()) && l.getParent().isVisible());
    }

    @Test
    void scanIsListedKeptAndTypedIntoTheReceivingProgram() throws Exception {
        TestHome.create(home, null);
        var target = new TextTarget();
        var form = openConnected(Map.of());
        var pairing = FormFixture.connect(form);

        ScannerStandIn.scan(_service.getUri(), pairing, "qr", Samples.QrBill, "Testhandy");
        // awaitText waits for the given number of characters, so the second call below waits for
        // the total of both scans.
        assertEquals(Samples.QrBill, target.awaitText(Samples.QrBill.length()));
        ScannerStandIn.scan(_service.getUri(), pairing, "kodierzeile", Samples.Kodierzeile, "Testhandy");
        assertEquals(Samples.QrBill + Samples.Kodierzeile, target.awaitText(Samples.QrBill.length() + Samples.Kodierzeile.length()));

        var items = listed(form);
        assertEquals(2, items.length);
        // The newest scan is listed first: the coding line, sent second, is items[0], and the QR
        // bill is items[1].
        assertEquals("Einzahlungsschein (3.949,75 CHF)", ((StructuredData) items[0]).ToShortText());
        assertEquals("Robert Schneider AG 1.949,75 CHF", ((StructuredData) items[1]).ToShortText());
        var history = new JsonScanPersister().load();
        assertEquals(2, history.length);
        var settings = TestHome.load();
        assertNotNull(settings.getData().decrypt().getFirstScanAt());
        // The history hash kept in the settings must match the history file written above.
        assertTrue(new EncryptedDataHelper(settings).isConsistent(), "history hash kept in the settings");
        target.close();

        // A double click on a listed scan shows its raw text.
        var list = find(form.pnlMain, JList.class, l -> true);
        onEdt(() -> {
            // Click count 2 at (5, 5) lands on the first row, the newest scan, so the window
            // expected below shows the coding line's raw text.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        var details = FormFixture.awaitWindow(JTextArea.class, t -> Samples.Kodierzeile.equals(t.getText()));
        onEdt(() -> {
            details.dispose();
            return null;
        });
        FormFixture.close(form);
    }

    @Test
    void scansAreRefusedOnceTheHistoryWasEdited() throws Exception {
        TestHome.create(home, null);
        var form = openConnected(Map.of());
        var pairing = FormFixture.connect(form);
        // Overwriting the file with an empty list after pairing makes it disagree with the history
        // hash in the settings.
        var historyFile = home.resolve("QrZahlteilApp").resolve("scanhistory.json");
        Files.writeString(historyFile, "[]");

        ScannerStandIn.scan(_service.getUri(), pairing, "kodierzeile", Samples.Kodierzeile, "Testhandy");

        assertTrialEnded(form);
        assertEquals(0, listed(form).length);
        // The refused scan must leave both the list and the edited file untouched.
        assertEquals("[]", Files.readString(historyFile));
        FormFixture.close(form);
    }

    @Test
    void trialDaysFromTheServiceEndTheTrial() throws Exception {
        // Forty days back is past the 30 trial days, so the trial has already ended when the form
        // connects and no scan needs to be sent.
        var fortyDaysAgo = LocalDate.now().minusDays(40);
        var firstScan = Date.from(fortyDaysAgo.atStartOfDay(ZoneId.systemDefault()).toInstant());
        TestHome.create(home, firstScan, new Scan("Kodierzeile", firstScan));
        // The service sends the trial start as an ISO date such as yyyy-MM-dd, taken from
        // LocalDate.toString.
        var form = openConnected(Map.of("trialDaysStartingAt", fortyDaysAgo.toString()));

        FormFixture.clickConnect(form);

        assertTrialEnded(form);
        FormFixture.close(form);
    }
}
