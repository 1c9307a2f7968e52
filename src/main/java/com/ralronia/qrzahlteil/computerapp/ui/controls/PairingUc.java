/*
 * A panel for pairing a phone, holding an instruction label, an image label for the pairing QR
 * code, a spacer and a footer with two store badges that open store pages when clicked.
 * setPairingQrCodeImage passes the QR code in as image bytes, and clear removes it. The
 * constructor builds the whole layout, so no init call is needed.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;
import com.ralronia.qrzahlteil.computerapp.ui.HoverCursor;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PairingUc extends JPanel {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * The field is package-private and is created when the object is built, so it already exists
     * when the constructor adds it to row 1.
     */
    JLabel imgPairing = new JLabel();

    public PairingUc() {
        // The rows are: 0 the instruction, 1 the QR image, 2 a spacer that takes the spare height,
        // and 3 the footer.
        setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        setBackground(Consts.Background2);

        JLabel lbl = new JLabel();
        // The html wrapper lets the instruction text wrap onto several lines.
        lbl.setText("<html><body>" + _mainRes.getString("Pairing.ScanPairingCode") + "</body></html>");
        lbl.setForeground(Consts.FontColor);
        lbl.setBackground(Consts.Background2);
        add(lbl, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        imgPairing.setSize(300, 300);
        add(imgPairing, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));

        initFooter();
    }

    private void initFooter() {
        JPanel pnlFooter = new JPanel();
        pnlFooter.setBackground(Consts.Background2);
        // The footer has two rows and a 10 pixel bottom inset. The row number decides placement,
        // not the order of the add calls, so the Android badge in row 0 sits above the Apple badge
        // in row 1.
        pnlFooter.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 10, 0), -1, -1));
        add(pnlFooter, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        JLabel imgApple = new JLabel();
        // The badge images are looked up by name on the system class path.
        imgApple.setIcon(new ImageIcon(ClassLoader.getSystemResource("appStoreApple.png")));
        imgApple.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Util.openWebpage(URI.create("https://apps.apple.com/ch/app/qr-rechnung-scanner/idAPP_STORE_ID"));
            }
        });
        imgApple.addMouseMotionListener(new HoverCursor(imgApple));
        pnlFooter.add(imgApple, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        JLabel imgAndroid = new JLabel();
        imgAndroid.setIcon(new ImageIcon(ClassLoader.getSystemResource("appStoreGoogle.png")));
        imgAndroid.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Util.openWebpage(URI.create("https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID"));
            }
        });
        imgAndroid.addMouseMotionListener(new HoverCursor(imgAndroid));
        pnlFooter.add(imgAndroid, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    public void setPairingQrCodeImage(byte[] qrCode) {
        // ImageIcon decodes the bytes with the AWT toolkit, so they must be in a format the
        // toolkit supports, such as PNG. The new icon replaces the previous one.
        imgPairing.setIcon(new ImageIcon(qrCode));
    }

    public void clear() {
        // With a null icon the label stays empty until the next QR code is set.
        imgPairing.setIcon(null);
    }
}
