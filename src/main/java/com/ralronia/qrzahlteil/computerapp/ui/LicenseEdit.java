/*
 * Builds a small dialog panel for entering a license key, with the date the license runs until
 * shown below it. The caller constructs it with the owning dialog, the settings and that date,
 * then calls init to position the dialog and fill the fields from the stored key. OK validates the
 * trimmed text, writes the unformatted key (or null for empty text) into the settings data, saves
 * and closes. Cancel only disposes the dialog and leaves the settings untouched.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.controls.SettingsPanel;
import com.ralronia.qrzahlteil.settings.LicenseKey;
import com.ralronia.qrzahlteil.settings.Settings;

import java.awt.Insets;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Edits the license key; an empty key removes it, a key that does not look valid is refused.
 */
public class LicenseEdit {
    /**
     * Loaded once per class from the MainRes bundle for the default locale; every caption and
     * message here comes from it.
     */
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * Built in setupControls and public so code outside the class can place it in the dialog;
     * every other control here lives inside it.
     */
    public JPanel pnlMain;
    private JTextField txtLicenseKey;
    private JLabel lblLicensedUntil;
    private JButton cmdOk;

    private final JDialog _frm;
    private final Settings _settings;
    /**
     * Only displayed: ok never changes it, so the label keeps showing the date passed in even
     * after a new key is saved.
     */
    private final Date _licensedUntil;

    public LicenseEdit(JDialog frm, Settings settings, Date licensedUntil) {
        _frm = frm;
        _settings = settings;
        _licensedUntil = licensedUntil;
        setupControls();
    }

    private void setupControls() {
        pnlMain = new JPanel();
        // Six rows in one column: caption, key field, caption, date label, a vertical spacer that
        // takes the spare height, and the button row.
        pnlMain.setLayout(new GridLayoutManager(6, 1, new Insets(10, 10, 10, 10), -1, -1));
        pnlMain.add(new JLabel(_mainRes.getString("LicenseEdit.LicenseKey")), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtLicenseKey = new JTextField();
        pnlMain.add(txtLicenseKey, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlMain.add(new JLabel(_mainRes.getString("LicenseEdit.LicensedUntil")), new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblLicensedUntil = new JLabel();
        pnlMain.add(lblLicensedUntil, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlMain.add(new Spacer(), new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        var pnlButtons = new JPanel();
        // The leading horizontal spacer grows and pushes OK and Cancel to the right edge.
        pnlButtons.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        pnlButtons.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Button texts come from the look and feel's option-pane strings, so they match the
        // standard dialogs of the current locale.
        cmdOk = new JButton(UIManager.getString("OptionPane.okButtonText"));
        cmdOk.addActionListener(e -> ok());
        pnlButtons.add(cmdOk, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        var cmdCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cmdCancel.addActionListener(e -> _frm.dispose());
        pnlButtons.add(cmdCancel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlMain.add(pnlButtons, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    public void init() {
        // Centring uses the dialog's current size, so it only comes out right once the dialog has
        // been sized.
        _frm.setLocationRelativeTo(_frm.getOwner());
        var licenseKey = _settings.getData().getLicenseKey();
        // A stored key is shown in its formatted form; a null key, meaning none is stored, gives
        // an empty field.
        txtLicenseKey.setText(licenseKey == null ? "" : new LicenseKey(licenseKey).getFormatted());
        lblLicensedUntil.setText(SettingsPanel.getLicensedUntilText(_licensedUntil));
        // Enter in the text field then triggers OK.
        _frm.getRootPane().setDefaultButton(cmdOk);
    }

    private void ok() {
        // Trimmed so that whitespace alone counts as empty and removes the key.
        var text = txtLicenseKey.getText().trim();
        if (text.isEmpty()) {
            _settings.getData().setLicenseKey(null);
        } else {
            var licenseKey = new LicenseKey(text);
            // A key that fails the check returns before anything is changed or saved, and the
            // dialog stays open for correction.
            if (!licenseKey.looksValid()) {
                JOptionPane.showMessageDialog(_frm, _mainRes.getString("LicenseEdit.InvalidKey"), _mainRes.getString("Licensing.ChangeLicenseKey"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The unformatted form is what gets stored; init formats it again for display.
            _settings.getData().setLicenseKey(licenseKey.getUnformatted());
        }

        // A failed save is only reported: the dialog still closes and the settings in memory keep
        // the new key.
        try {
            _settings.save();
        } catch (IOException e) {
            Util.showException(e);
        }
        _frm.dispose();
    }
}
