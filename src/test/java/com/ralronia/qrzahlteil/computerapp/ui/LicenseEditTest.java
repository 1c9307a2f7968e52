/*
 * Steps the license key dialog through a refused key, an accepted key and an empty key. After each
 * step it checks the message or the main window's license label, and the key stored in settings
 * reloaded from disk. The helpers queue clicks with invokeLater and then wait from the test thread
 * for the windows that follow.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.find;
import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.findAll;
import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralronia.qrzahlteil.TestHome;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseEditTest {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    @TempDir
    Path home;

    /**
     * Opens the dialog from the settings, types the key and presses OK; the dialog is modal, so
     * this runs behind the Swing thread.
     */
    private static Window enterKey(MainForm form, String key) throws Exception {
        var cmdEdit = find(form.pnlMain, JButton.class, b -> _mainRes.getString("Licensing.ChangeLicenseKey").equals(b.getText()));
        SwingUtilities.invokeLater(cmdEdit::doClick);
        // The dialog is the first visible window found that holds a text field.
        var dialog = FormFixture.awaitWindow(JTextField.class, t -> true);
        pressOk(dialog, key);
        return dialog;
    }

    private static void pressOk(Window dialog, String key) {
        onEdt(() -> {
            findAll(dialog, JTextField.class, t -> true).get(0).setText(key);
            // OK is matched by the caption UIManager gives JOptionPane's OK button, and the click
            // is queued because it may open a message box.
            var cmdOk = findAll(dialog, JButton.class, b -> UIManager.getString("OptionPane.okButtonText").equals(b.getText())).get(0);
            SwingUtilities.invokeLater(cmdOk::doClick);
            return null;
        });
    }

    @Test
    void wrongKeyIsRefusedValidKeySavedEmptyKeyRemoved() throws Exception {
        // No first scan date and no history, but the settings still get the accepted terms.
        TestHome.create(home, null);
        var form = FormFixture.open();

        // This key differs from the one accepted below only in its last digit.
        var dialog = enterKey(form, "12345-67897-98765-43218");
        assertEquals(_mainRes.getString("LicenseEdit.InvalidKey"), FormFixture.awaitMessage());
        // A refused key leaves the dialog open, so the same dialog takes the next attempt.
        assertTrue(onEdt(dialog::isDisplayable), "stays open");
        assertNull(TestHome.load().getData().getLicenseKey());

        // Spaces around the key and its dashes are dropped before storing, as the expected 20
        // digits show.
        pressOk(dialog, " 12345-67897-98765-43217 ");
        // No expiry is known for this key, so the label places the unknown-date text inside the
        // full-version format.
        var fullVersion = String.format(_mainRes.getString("Licensing.Fullversion"), _mainRes.getString("Licensing.LicensedUntilUnknown"));
        find(form.pnlMain, JLabel.class, l -> fullVersion.equals(l.getText()));
        assertEquals("12345678979876543217", TestHome.load().getData().getLicenseKey());

        // An empty key removes the stored key and returns the label to the basic version.
        enterKey(form, "");
        find(form.pnlMain, JLabel.class, l -> _mainRes.getString("Licensing.Basicversion").equals(l.getText()));
        assertNull(TestHome.load().getData().getLicenseKey());
        FormFixture.close(form);
    }
}
