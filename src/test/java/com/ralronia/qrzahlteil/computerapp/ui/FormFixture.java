/*
 * Test helpers that build MainForm inside a packed 900 by 550 frame and find controls by type and
 * predicate anywhere in a component tree. Every read of a component and every click runs on the
 * Swing thread through onEdt. find and awaitWindow poll from the test thread with TextTarget.await
 * until a match appears, and a timeout fails the test. connect and awaitMessage build on these to
 * read the pairing QR code and to close a message box.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.ralronia.qrzahlteil.TextTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stubs.ScannerStandIn;

/**
 * Opens the main window as Main does and finds its controls.
 */
final class FormFixture {
    static MainForm open() throws Exception {
        var form = new AtomicReference<MainForm>();
        // All setup runs in one invokeAndWait, so the form is complete and init has run before
        // open returns.
        SwingUtilities.invokeAndWait(() -> {
            var frm = new JFrame();
            form.set(new MainForm(frm));
            frm.setContentPane(form.get().pnlMain);
            frm.setPreferredSize(new Dimension(900, 550));
            frm.pack();
            form.get().init();
        });
        return form.get();
    }

    static void clickConnect(MainForm form) throws Exception {
        // The button is matched by its caption from the resource bundle, so the test follows any
        // change to that text.
        var cmdConnect = find(form.pnlMain, JButton.class, b -> ResourceBundle.getBundle("MainRes").getString("ConnectUc.Connect").equals(b.getText()));
        onEdt(() -> {
            cmdConnect.doClick();
            return null;
        });
    }

    /**
     * Clicks Connect and reads the pairing code the window then shows, as the phone would.
     */
    static String connect(MainForm form) throws Exception {
        clickConnect(form);
        // The first icon at least 200 pixels wide is taken as the pairing code.
        var imgPairing = find(form.pnlMain, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() >= 200);
        var image = new BufferedImage(imgPairing.getIcon().getIconWidth(), imgPairing.getIcon().getIconHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting on the Swing thread copies the icon into an RGB image. That image is then
        // written to a temporary PNG, because readPairing takes a file path.
        onEdt(() -> {
            imgPairing.getIcon().paintIcon(null, image.getGraphics(), 0, 0);
            return null;
        });
        var file = File.createTempFile("pairing", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return ScannerStandIn.readPairing(file.getPath());
    }

    static void close(MainForm form) throws Exception {
        SwingUtilities.invokeAndWait(form::exit);
    }

    static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> condition) {
        var found = new ArrayList<T>();
        for (var c : root.getComponents()) {
            // A match is added before its children are searched, so results come depth first with
            // each container before its contents.
            if (type.isInstance(c) && condition.test(type.cast(c))) found.add(type.cast(c));
            if (c instanceof Container container) found.addAll(findAll(container, type, condition));
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) throws Exception {
        var found = new AtomicReference<T>();
        TextTarget.await(() -> {
            // Each poll walks the tree on the Swing thread and keeps the first match. With no
            // match within 10 seconds, await fails the test.
            var all = onEdt(() -> findAll(root, type, condition));
            found.set(all.isEmpty() ? null : all.get(0));
            return found.get() != null;
        }, 10000);
        return found.get();
    }

    /**
     * Runs the call on the Swing thread and waits for it. A checked exception from the call or
     * from invokeAndWait comes back wrapped in a RuntimeException. It cannot be used from the
     * Swing thread itself, where invokeAndWait refuses to run.
     */
    static <T> T onEdt(java.util.concurrent.Callable<T> call) {
        var result = new AtomicReference<T>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    /**
     * Waits for a shown window holding a matching control.
     */
    static <T extends Component> Window awaitWindow(Class<T> type, Predicate<T> condition) throws Exception {
        var window = new AtomicReference<Window>();
        TextTarget.await(() -> onEdt(() -> {
            for (var w : Window.getWindows()) {
                // If several visible windows match, the last one in getWindows order is kept.
                if (w.isVisible() && !findAll(w, type, condition).isEmpty()) window.set(w);
            }
            return window.get() != null;
        }), 20000);
        return window.get();
    }

    /**
     * Waits for a message box and closes it; returns its message.
     */
    static Object awaitMessage() throws Exception {
        // Any visible window holding a JOptionPane counts as the message box.
        var dialog = awaitWindow(JOptionPane.class, p -> true);
        var message = onEdt(() -> findAll(dialog, JOptionPane.class, p -> true).get(0).getMessage());
        onEdt(() -> {
            // Disposing closes the box without pressing any of its buttons.
            dialog.dispose();
            return null;
        });
        return message;
    }
}
