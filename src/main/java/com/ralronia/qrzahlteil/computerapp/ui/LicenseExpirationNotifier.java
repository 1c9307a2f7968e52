/*
 * Drives an info bar, with an icon and a label, that warns about license or trial expiry.
 * showIfNeeded uses the licensed-until date set through setLicensedUntil, while the trial methods
 * take a TrialInfo. Each message goes through show, which sets the icon and text and makes the
 * panel visible.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.settings.LicenseKey;
import com.ralronia.qrzahlteil.settings.TrialInfo;

import java.time.Duration;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LicenseExpirationNotifier {
    private final JPanel _pnlInfoBar;
    private JLabel _picInfoBar;
    private JLabel _lblInfoBarText;
    private Date _licensedUntil;
    private final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");

    public LicenseExpirationNotifier(JPanel pnlInfoBar, JLabel picInfoBar, JLabel lblInfoBarText) {
        _pnlInfoBar = pnlInfoBar;
        _picInfoBar = picInfoBar;
        _lblInfoBarText = lblInfoBarText;
    }

    public void showIfNeeded() {
        // Hiding first means that a license with no end date, or one ending more than 30 days
        // away, leaves the bar closed.
        hide();
        if (!LicenseKey.isUntilDefined(_licensedUntil)) return;

        long diffDays = LicenseKey.getRemainingDays(_licensedUntil);
        if (diffDays > 30) return;

        // From 1 to 30 remaining days the countdown text is shown; zero or negative days count as
        // expired.
        if (diffDays > 0) {
            show(String.format(_mainRes.getString("licenseKeyExpiresSoon"), diffDays));
        } else {
            show(_mainRes.getString("licenseKeyExpired"));
        }
    }

    private void show(String text) {
        _picInfoBar.setIcon(Util.getScaled("info.png", 24, 24));
        _lblInfoBarText.setText(text);
        _pnlInfoBar.setVisible(true);
    }

    private void hide() {
        _pnlInfoBar.setVisible(false);
    }

    public void showTrialEnded(TrialInfo trialInfo) {
        show(trialInfo.getExpiredText());
    }

    public void showTrialEndingSoonIfNeeded(TrialInfo trialInfo) {
        // This branch never hides the bar, so when showEveryFewDays shows nothing the bar keeps
        // its current state.
        if (trialInfo.getRemainingDuration().toDays() <= 30) {
            showEveryFewDays(trialInfo.getRemainingDuration(), String.format(_mainRes.getString("LicenseExpirationNotifier.TrialExpiringText"), trialInfo.getRemainingDuration().toDays()));
        } else if (trialInfo.getRemainingScans() <= 5) {
            show(String.format(_mainRes.getString("LicenseExpirationNotifier.TrialExpiringScansText"), trialInfo.getRemainingScans()));
        } else {
            hide();
        }
    }

    private void showEveryFewDays(Duration remaining, String text) {
        if (remaining.toDays() < 0) return;

        // Between 11 and 30 days the text shows only on multiples of five (15, 20, 25, 30), so 17
        // shows nothing; from 1 to 10 it shows every day, and at 0 it does not show.
        if (10 < remaining.toDays() && remaining.toDays() <= 30 && (remaining.toDays() % 5) == 0) {
            show(text);
        } else if (0 < remaining.toDays() && remaining.toDays() <= 10) {
            show(text);
        }
    }

    public Date getLicensedUntil() {
        return _licensedUntil;
    }

    public void setLicensedUntil(Date licensedUntil) {
        _licensedUntil = licensedUntil;
    }
}
