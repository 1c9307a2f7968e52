/*
 * Mouse-motion listener that shows a hand cursor while the pointer is over the control and the
 * default cursor elsewhere; dragging changes nothing.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class HoverCursor implements MouseMotionListener {
    private final Component _control;

    public HoverCursor(Component control) {
        _control = control;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // Event coordinates are relative to the event source, so this test matches only when the
        // listener is registered on the control itself.
        if (_control.contains(x, y)) {
            _control.setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
            _control.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
