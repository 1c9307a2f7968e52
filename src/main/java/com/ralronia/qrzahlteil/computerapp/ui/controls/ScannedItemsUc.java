/*
 * Shows scanned bills in a list, newest first, with a placeholder label while nothing has been
 * scanned. A Show button opens the selected bill, and a right-click menu copies raw data or clears
 * the list. add inserts items at the front of _scannedData and rebuilds the list model through
 * refreshData; clear empties both and shows the placeholder again. A double click or Show opens a
 * new window holding a ScannedItemForm for one item.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.ralronia.qrzahlteil.ClipboardHelper;
import com.ralronia.qrzahlteil.StructuredData.StructuredData;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;
import com.ralronia.qrzahlteil.computerapp.ui.ScannedItemForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ScannedItemsUc extends JPanel {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    private JLabel lblNoScannedData;
    private JList lstScannedItems;
    private JButton cmdShow;

    /**
     * Backing list of the JList; every change must be followed by refreshData, since the list gets
     * a copy.
     */
    private List<StructuredData> _scannedData = new ArrayList<>();

    public ScannedItemsUc() {
        // The rows are: 0 the placeholder, 1 the scrolling list, 2 a footer with the Show button.
        // The 30 pixel top inset moves everything down.
        setLayout(new GridLayoutManager(3, 1, new Insets(30, 10, 0, 10), -1, -1));

        lblNoScannedData = new JLabel();
        lblNoScannedData.setText(_mainRes.getString("ScannedItems.NothingScanned"));
        add(lblNoScannedData, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));

        lstScannedItems = new JList();
        lstScannedItems.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // StructuredData values show their short text; any other value keeps the default
                // renderer text.
                if (renderer instanceof JLabel && value instanceof StructuredData) {
                    String text = ((StructuredData) value).ToShortText();
                    ((JLabel) renderer).setText(text);
                }
                return renderer;
            }
        });
        lstScannedItems.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A right click only opens the menu and skips the Show-button update below.
                if (SwingUtilities.isRightMouseButton(e)) {
                    initAndShowContextMenu(e.getPoint());
                    return;
                }

                // locationToIndex returns -1 only when the model is empty; otherwise it returns
                // the nearest cell. Example: with three items, a click in the blank area below
                // them gives index 2, which enables Show.
                int index = lstScannedItems.locationToIndex(e.getPoint());
                boolean isItemSelected = index >= 0;
                cmdShow.setEnabled(isItemSelected);
                // A double click opens the item under the pointer, which is not always the
                // selected item.
                if (e.getClickCount() == 2 && isItemSelected) {
                    showDetails(getSelectedItem(index));
                }
            }
        });
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setBorder(BorderFactory.createEmptyBorder());
        scrollPane1.setViewportView(lstScannedItems);
        scrollPane1.setPreferredSize(new Dimension(200, 200));
        lstScannedItems.setLayoutOrientation(JList.VERTICAL);
        add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));

        JPanel pnlFooter = new JPanel();
        pnlFooter.setBackground(Consts.CenterContent);
        pnlFooter.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 10, 0), -1, -1));
        add(pnlFooter, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        cmdShow = new JButton();
        cmdShow.setText(_mainRes.getString("ScannedItems.Show"));
        cmdShow.setEnabled(false);
        cmdShow.addActionListener(e -> {
            // getSelectedIndex is -1 when nothing is selected. getSelectedItem turns that into
            // null, so the button then does nothing.
            var item = getSelectedItem(lstScannedItems.getSelectedIndex());
            if (item != null) {
                showDetails(item);
            }
        });
        pnlFooter.add(cmdShow, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));

        setBackground(Consts.CenterContent);
    }

    /**
     * A new menu is built on each right click, so the Copy item's enabled state matches the
     * selection at that moment.
     */
    private void initAndShowContextMenu(Point location) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(_mainRes.getString("ScannedItems.Copy"));
        item.setEnabled(getSelectedItem(lstScannedItems.getSelectedIndex()) != null);
        item.addActionListener(e -> {
            var data = getSelectedItem(lstScannedItems.getSelectedIndex());
            if (data != null) {
                // This copies the raw scanned payload, not the short text shown in the list.
                ClipboardHelper.sendToClipboard(data.getData().getRaw());
            }
        });
        menu.add(item);

        JMenuItem item2 = new JMenuItem(_mainRes.getString("ScannedItems.ClearList"));
        item2.addActionListener(e -> {
            clear();
        });
        menu.add(item2);

        menu.show(lstScannedItems, location.x, location.y);
    }

    private StructuredData getSelectedItem(int index) {
        // The item is read from the list model, which holds the copy made by refreshData, so the
        // index follows the order on screen.
        return index < 0 ? null : (StructuredData) lstScannedItems.getModel().getElementAt(index);
    }

    private void showDetails(StructuredData data) {
        // Each call opens its own window. pack runs before detailView.init, and the frame becomes
        // visible only after init.
        JFrame frm = new JFrame(_mainRes.getString("ScannedItems.ScannedBill"));
        frm.setIconImage(Util.getProductIcon());
        ScannedItemForm detailView = new ScannedItemForm(frm, data);
        frm.setContentPane(detailView.pnlMain);
        frm.setPreferredSize(new Dimension(700, 500));
        frm.pack();
        detailView.init();
        frm.setVisible(true);
    }

    public void add(StructuredData item) {
        lblNoScannedData.setVisible(false);
        // Inserting at index 0 keeps the newest first: adding A and then B shows B above A.
        _scannedData.add(0, item);
        refreshData();
    }

    private void refreshData() {
        // setListData installs a new model built from a Vector copy, which clears the current
        // selection on every refresh.
        lstScannedItems.setListData(new Vector(_scannedData));
    }

    public void clear() {
        // The placeholder shows again; the menu's clear-list item also ends up here.
        lblNoScannedData.setVisible(true);
        _scannedData.clear();
        refreshData();
    }
}
