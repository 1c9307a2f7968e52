/*
 * A panel with a status label above a connect button; pressing the button calls onConnect on every
 * registered ConnectListener. The trial and info methods set the label text and whether the button
 * is enabled. init must run before any of them, because init creates both the label and the button
 * they use.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.computerapp.ui.ConnectListener;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;
import com.ralronia.qrzahlteil.settings.TrialInfo;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectUc extends JPanel {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    private JButton cmdConnect;
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    private ArrayList<ConnectListener> _listener = new ArrayList<>();

    public ConnectUc() {
        // The three rows hold the label, the button and a spacer. The spacer takes the spare
        // height, which keeps the first two rows at the top.
        setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        setBackground(Consts.Background2);
    }

    public void init() {
        lbl = new JLabel();
        lbl.setPreferredSize(new Dimension(200, 21));
        lbl.setForeground(Consts.FontColor);
        lbl.setBackground(Consts.Background2);
        add(lbl, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdConnect = new JButton(_mainRes.getString("ConnectUc.Connect"));
        cmdConnect.setPreferredSize(new Dimension(100, 80));
        cmdConnect.addActionListener(e -> raiseConnect());
        add(cmdConnect, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        // The panel starts with the button enabled and the "connection closed" text. This call
        // needs lbl and cmdConnect, which are created above.
        hideTrialInfo();
    }

    private JLabel lbl;

    public void showTrialInfo(TrialInfo trialInfo) {
        // Only an ended trial disables the button and shows the expiry text. A running trial
        // returns to the default enabled state.
        if (!trialInfo.hasTrialEnded()) {
            hideTrialInfo();
            return;
        }

        setInfoText(trialInfo.getExpiredText());
        cmdConnect.setEnabled(false);
    }

    public void hideTrialInfo() {
        setInfoText(_mainRes.getString("ConnectUc.ConnectionClosed"));
        cmdConnect.setEnabled(true);
    }

    public void showDefaultText() {
        hideTrialInfo();
    }

    public void showServiceUriChangedInfo() {
        // showDefaultText runs first so the button is enabled again. Its text is then replaced by
        // the server-changed message; in the other order the default text would stay.
        showDefaultText();
        setInfoText(_mainRes.getString("ConnectUc.ServerChangedText"));
    }

    private void setInfoText(String text) {
        // The html wrapper makes JLabel render the text as HTML, so long messages wrap and any
        // markup in the text is interpreted.
        lbl.setText("<html><body>" + text + "</body></html>");
    }

    public void addConnectListener(ConnectListener l) {
        _listener.add(l);
    }

    private void raiseConnect() {
        for (ConnectListener l : _listener) {
            l.onConnect();
        }
    }
}
