/*
 * Drives the main window through FormFixture on a temporary home and checks two things: that the
 * receiving program and quick-access choices picked in the settings panel are written to the
 * settings and shown again after reopening, and that a quick-access button is enabled only when a
 * license key is set and a future licence date is known. Settings are read back with TestHome.load
 * right after each selection, so these tests expect the form to save on every change and not only
 * on close.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.find;
import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.findAll;
import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralronia.qrzahlteil.TestHome;
import com.ralronia.qrzahlteil.computerapp.ui.controls.SettingsPanel;
import com.ralronia.qrzahlteil.receivingApplication.App;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFormTest {
    /**
     * The same twenty digits that LicenseKeyTest accepts with looksValid, so the form treats this
     * home as having a key.
     */
    private static final String ValidLicenseKey = "12345678979876543217";

    @TempDir
    Path home;

    /**
     * Runs on the Swing thread and walks every entry, selecting the one whose App id matches;
     * entries whose value is null are skipped. If no entry matches, the selection stays as it was,
     * and if several match, the last one wins. The lambda returns null only because onEdt expects
     * a result.
     */
    private static void select(JComboBox<?> cbo, String appId) {
        onEdt(() -> {
            for (var i = 0; i < cbo.getItemCount(); i++) {
                // Assumes each combo item is a ComboBoxItem holding an App; any other item type
                // would fail the cast.
                var app = (App) ((ComboBoxItem<?>) cbo.getItemAt(i)).getValue();
                if (app != null && app.getId().equals(appId)) cbo.setSelectedIndex(i);
            }
            return null;
        });
    }

    private static JButton findButton(MainForm form, String text) throws Exception {
        return find(form.pnlMain, JButton.class, b -> text.equals(b.getText()));
    }

    @Test
    void chosenReceivingAppAndQuickAccessAreSavedAndShown() throws Exception {
        TestHome.create(home, null);
        var form = FormFixture.open();
        var settingsPanel = find(form.pnlMain, SettingsPanel.class, p -> true);
        var combos = onEdt(() -> findAll(settingsPanel, JComboBox.class, c -> true));

        select(combos.get(0), "abacus");
        select(combos.get(1), "ubs");

        var data = TestHome.load().getData();
        assertEquals("abacus", data.getReceivingAppId());
        assertEquals("ubs", data.getReceivingAppIdQuickAccess()[0]);
        // The result is unused: the line only checks that the chosen program's label is shown.
        find(form.pnlMain, JLabel.class, l -> "Abacus Research AG".equals(l.getText()));
        // The button exists but is disabled, because this home has no license key.
        assertFalse(findButton(form, "UBS").isEnabled());
        FormFixture.close(form);

        // A second window on the same home must rebuild the label and the quick-access button from
        // the saved settings alone.
        var restarted = FormFixture.open();
        find(restarted.pnlMain, JLabel.class, l -> "Abacus Research AG".equals(l.getText()));
        findButton(restarted, "UBS");
        FormFixture.close(restarted);
    }

    @Test
    void quickAccessWorksOnlyWithKeyAndCurrentLicense() throws Exception {
        var future = Date.from(LocalDate.now().plusDays(100).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // Fills quick-access slot 2 only; the key is left unset on purpose for the first half of
        // the test.
        TestHome.create(home, s -> s.getData().setReceivingAppIdQuickAccess(2, "ubs"), null);
        var form = FormFixture.open();
        onEdt(() -> {
            form.setLicensedUntil(future);
            return null;
        });
        // A future licence date alone is not enough while the key is missing.
        assertFalse(findButton(form, "UBS").isEnabled(), "no license key");
        FormFixture.close(form);

        // Recreating the home rewrites the settings, now with both the slot and the key.
        TestHome.create(home, s -> {
            s.getData().setReceivingAppIdQuickAccess(2, "ubs");
            s.getData().setLicenseKey(ValidLicenseKey);
        }, null);
        var licensed = FormFixture.open();
        // With a key but before setLicensedUntil, the licence date is unknown and the button stays
        // disabled.
        assertFalse(findButton(licensed, "UBS").isEnabled(), "license date unknown");
        onEdt(() -> {
            licensed.setLicensedUntil(future);
            return null;
        });
        var cmdUbs = findButton(licensed, "UBS");
        assertTrue(cmdUbs.isEnabled());

        // Clicking the quick-access button makes UBS the receiving program, which must reach the
        // saved settings and the shown label.
        onEdt(() -> {
            cmdUbs.doClick();
            return null;
        });
        assertEquals("ubs", TestHome.load().getData().getReceivingAppId());
        find(licensed.pnlMain, JLabel.class, l -> "UBS".equals(l.getText()));
        FormFixture.close(licensed);
    }
}
