/*
 * Widens a combo box popup, lifts it above its combo, or both, each time it opens, as chosen by
 * two flags fixed at construction. The visible event finds the popup and queues setBounds on the
 * Swing thread. That queued call measures the list and scroll pane, repacks the popup, and then
 * places it. The other two listener methods do nothing.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Lets a combo box popup grow wider than the combo box, whose width a prototype value fixes, so
 * that long entries show in full.
 */
public class BoundsPopupMenuListener implements PopupMenuListener {
    private final boolean _popupWider;
    private final boolean _popupAbove;

    public BoundsPopupMenuListener(boolean popupWider, boolean popupAbove) {
        _popupWider = popupWider;
        _popupAbove = popupAbove;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        var comboBox = (JComboBox<?>) e.getSource();
        // A look and feel whose first accessible child is not a BasicComboPopup gets no change.
        if (comboBox.getAccessibleContext().getAccessibleChild(0) instanceof BasicComboPopup popup) {
            // The combo sets the popup's size after this event, so the bounds change afterwards.
            SwingUtilities.invokeLater(() -> setBounds(comboBox, popup));
        }
    }

    private void setBounds(JComboBox<?> comboBox, BasicComboPopup popup) {
        // A popup that closed again before this queued call ran is left as it is.
        if (!popup.isVisible()) return;

        var scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, popup.getList());
        var size = scrollPane.getPreferredSize();
        if (_popupWider) {
            var listWidth = popup.getList().getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width;
            // Math.max means the popup only grows. For example, a scroll pane 120 wide with a list
            // needing 300 becomes 300 plus the scroll bar's width.
            size = new Dimension(Math.max(size.width, listWidth), size.height);
            scrollPane.setPreferredSize(size);
            scrollPane.setMaximumSize(size);
            popup.pack();
        }
        if (_popupAbove) {
            var location = comboBox.getLocationOnScreen();
            // Uses the height after pack, so the popup's bottom edge meets the combo's top edge.
            popup.setLocation(location.x, location.y - popup.getHeight());
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
