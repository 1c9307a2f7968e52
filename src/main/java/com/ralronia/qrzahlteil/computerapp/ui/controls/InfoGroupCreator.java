/*
 * Wraps a component in a two-row panel under a bold caption, for stacking titled groups. Only the
 * first group, where groupCounter is 0, has no top margin.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoGroupCreator {
    /**
     * The top inset in pixels for every group after the first.
     */
    private final int marginTop = 10;

    public JComponent create(final String labelText, JComponent component, int groupCounter) {
        return create(new JLabel(labelText), component, groupCounter);
    }

    public JComponent create(JLabel lblText, JComponent component, int groupCounter) {
        final JPanel pnl = new JPanel();
        // Example: groupCounter 0 gives insets (0,0,0,0), and groupCounter 2 gives (10,0,0,0).
        pnl.setLayout(new GridLayoutManager(2, 1, new Insets(groupCounter == 0 ? 0 : marginTop, 0, 0, 0), -1, -1));
        pnl.setBackground(Consts.CenterContent);
        Font font = lblText.getFont();
        // OR with Font.BOLD adds bold without dropping italic.
        lblText.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
        pnl.add(lblText, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        // font still holds the label's font from before it was made bold, so the component gets
        // that font with bold cleared. This replaces any font the caller set on the component.
        component.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD));
        pnl.add(component, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        return pnl;
    }
}
