/*
 * Shows one scanned item in a frame: its short text in a label and its raw scanned text in a
 * read-only, scrolling text area. The constructor only builds the panel; init, called afterwards,
 * centres the frame on the screen and fills both fields from the item.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.ralronia.qrzahlteil.StructuredData.StructuredData;

import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Details of one scanned item: its short text and the raw scanned text, read-only.
 */
public class ScannedItemForm {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    public JPanel pnlMain;
    private JLabel lblShortText;
    private JTextArea txtRaw;

    private final JFrame _frm;
    private final StructuredData _data;

    public ScannedItemForm(JFrame frm, StructuredData data) {
        _frm = frm;
        _data = data;

        pnlMain = new JPanel();
        // Three rows: short text, caption, then the raw text area, which takes all the spare
        // space.
        pnlMain.setLayout(new GridLayoutManager(3, 1, new Insets(10, 10, 10, 10), -1, -1));
        pnlMain.setBackground(Consts.CenterContent);
        lblShortText = new JLabel();
        pnlMain.add(lblShortText, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlMain.add(new JLabel(_mainRes.getString("ScannedItemForm.Raw")), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRaw = new JTextArea();
        txtRaw.setEditable(false);
        pnlMain.add(new JScrollPane(txtRaw), new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public void init() {
        // Null centres the frame on the screen rather than over another window.
        _frm.setLocationRelativeTo(null);
        lblShortText.setText(_data.ToShortText());
        txtRaw.setText(_data.getData().getRaw());
        // Putting the caret at the start makes a long raw text open scrolled to its beginning.
        txtRaw.setCaretPosition(0);
    }
}
