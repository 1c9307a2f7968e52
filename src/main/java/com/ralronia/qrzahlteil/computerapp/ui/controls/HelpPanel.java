/*
 * Builds a help page of three titled groups stacked in a grid: the installed version with a
 * release-notes link, an install-guide link and a general help link. init reads the version from
 * Updater, builds the controls, then shows the version. Clickable labels open pages through
 * Util.openWebpage and get a HoverCursor. InfoGroupCreator wraps each group and receives the
 * group's row index, which sets the group's top margin.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.Updater;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;
import com.ralronia.qrzahlteil.computerapp.ui.HoverCursor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HelpPanel extends JPanel {
    private JLabel lblVersion;
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    private String _currentVersion;

    public HelpPanel() {
        setBackground(Color.green);
        // This 1x1 grid is temporary; setupControls replaces it with a four-row grid.
        setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    }

    /**
     * The version is read before setupControls because the release-notes click handler reads
     * _currentVersion. lblVersion only exists after setupControls, so its text is set last. If
     * Updater throws, no control is built.
     */
    public void init() throws IOException {
        Updater updater = new Updater();
        _currentVersion = updater.getCurrentVersion();
        setupControls();
        lblVersion.setText(_currentVersion);
    }

    private void setupControls() {
        // Groups fill rows 0 to 2 and the spacer fills row 3, so adding a group means raising this
        // row count.
        setLayout(new GridLayoutManager(4, 1, new Insets(10, 10, 0, 10), -1, -1));
        int groupCounter = 0;
        JPanel pnlVersion = new JPanel();
        pnlVersion.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        pnlVersion.setBackground(Consts.CenterContent);
        lblVersion = new JLabel();
        Font font = lblVersion.getFont();
        // Clearing Font.BOLD keeps the plain or italic style but drops bold.
        lblVersion.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD));
        // This text shows only until init replaces it with the version it read.
        lblVersion.setText(_mainRes.getString("Help.Unknown"));
        pnlVersion.add(lblVersion, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel lblReleaseNotes = new JLabel();
        lblReleaseNotes.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD));
        lblReleaseNotes.setText(_mainRes.getString("Help.ShowReleaseNotes"));
        lblReleaseNotes.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // _currentVersion is read at click time, so the link carries the value that init
                // set.
                Util.openWebpage(URI.create("https://www.billscanner.example/releasenotes.html?client=ComputerAppJava&version=" + _currentVersion));
            }
        });
        lblReleaseNotes.addMouseMotionListener(new HoverCursor(lblReleaseNotes));
        pnlVersion.add(lblReleaseNotes, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        addGroup(_mainRes.getString("Help.Version"), pnlVersion, groupCounter++);

        JLabel lblHelp0 = new JLabel();
        lblHelp0.setText(_mainRes.getString("Help.StepByStep"));
        lblHelp0.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Util.openWebpage(URI.create("https://www.billscanner.example/assets/ScannerApp_AnleitungMacOS.pdf"));
            }
        });
        lblHelp0.addMouseMotionListener(new HoverCursor(lblHelp0));
        addGroup(_mainRes.getString("Help.Install"), lblHelp0, groupCounter++);

        JLabel lblHelp1 = new JLabel();
        lblHelp1.setText(_mainRes.getString("Help.HelpAndHints"));
        lblHelp1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The default locale string, for example de_CH, is appended unchanged as the
                // query.
                Util.openWebpage(URI.create("https://www.billscanner.example/install.html?" + Locale.getDefault().toString()));
            }
        });
        lblHelp1.addMouseMotionListener(new HoverCursor(lblHelp1));
        addGroup(_mainRes.getString("Help.Generic"), lblHelp1, groupCounter++);

        final Spacer spacer = new Spacer();
        // After three post-increments groupCounter is 3, so the spacer sits below the last group
        // and takes the extra height.
        add(spacer, new GridConstraints(groupCounter++, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        setBackground(Consts.CenterContent);
        setSize(300, 300);
    }

    /**
     * groupCounter is both the grid row and the margin switch. Row 0 gets no top margin; later
     * rows get the margin InfoGroupCreator adds.
     */
    private void addGroup(String labelText, JComponent component, int groupCounter) {
        InfoGroupCreator c = new InfoGroupCreator();
        JComponent g = c.create(labelText, component, groupCounter);
        add(g, new GridConstraints(groupCounter, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
