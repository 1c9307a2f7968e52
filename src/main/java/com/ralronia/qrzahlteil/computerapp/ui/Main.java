/*
 * Desktop entry point. It fixes the locale, loads the MainRes texts, sets the platform icon and
 * menu-bar options, optionally starts a background update check, and then builds the main window
 * around MainForm. Closing the window disposes it, calls MainForm.exit and ends the JVM. The
 * update check asks the user through dialogs and, if the user accepts, hands over to Updater,
 * which exits the process.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.ralronia.qrzahlteil.Updater;
import com.ralronia.qrzahlteil.Util;

import java.awt.Dimension;
import java.awt.Taskbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.SystemUtils;

public class Main {
    private static ResourceBundle _mainRes;
    private static final String APPLICATION_NAME = "QR-Zahlteil App";
    private static final String APPLICATION_ICON = "/resources/productIcon.png";

    public static void main(String[] args) {
        // Must run before the bundle is loaded, because ResourceBundle resolves against the
        // default locale.
        setFallbackLocale();
        _mainRes = ResourceBundle.getBundle("MainRes");

        try {
            // Taskbar access is unsupported on some platforms; that case is ignored, and only a
            // security refusal is logged.
            var taskbar = Taskbar.getTaskbar();
            taskbar.setIconImage(Util.getProductImage());
        } catch (UnsupportedOperationException e) {
        } catch (SecurityException e) {
            System.out.println("There was a security exception for: 'taskbar.setIconImage'");
        }

        if (SystemUtils.IS_OS_MAC) {
            // This property takes effect only if it is set before Swing creates its first menu
            // bar.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }

        // Updater starten
        if (Arrays.stream(args).anyMatch(x -> "-noUpdateCheck".equals(x)) == false) {
            // _mainRes is assigned before this thread starts, so the dialogs in
            // checkUpdateAvailable can read it.
            new Thread(() -> {
                checkUpdateAvailable();
            }).start();
        }

        var frm = new JFrame(APPLICATION_NAME);
        frm.setIconImage(Util.getProductIcon());

        var main = new MainForm(frm);
        frm.setContentPane(main.pnlMain);
        frm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frm.setPreferredSize(new Dimension(900, 550));
        frm.pack();
        // init is called after pack, so the frame is already sized and laid out.
        main.init();
        frm.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                main.exit();

                // DISPOSE_ON_CLOSE only releases the window; System.exit ends the JVM, including
                // any update-check thread still running.
                System.exit(0);
            }
        });
        frm.setVisible(true);
    }

    private static void checkUpdateAvailable() {
        final var updater = new Updater();
        try {
            if (updater.updateAvailable() == false) {
                return;
            }
            // Each check returns silently except a missing java.home, which is reported; this
            // order means nothing is extracted until the user agrees.
            if (!updater.canExtractUpdaterFiles()) {
                // System has no permission to extract required files.
                return;
            }
            if (updater.isJavaHomeDefined() == false) {
                JOptionPane.showMessageDialog(null,
                        _mainRes.getString("Updater.javaHomeUndefined"),
                        _mainRes.getString("Updater.javaHomeUndefinedTitle"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Cancel or closing the dialog counts as no.
            final var update = JOptionPane.showConfirmDialog(null,
                    _mainRes.getString("Updater.AskForUpdateMsg"),
                    _mainRes.getString("Updater.AskForUpdateTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION;
            if (!update) {
                return;
            }

            updater.extractUpdaterFiles();
            updater.update();
        } catch (Exception e) {
            Util.showException(e);
        }
    }

    private static void setFallbackLocale() {
        var supportedLocales = new HashMap<String, Locale>();
        supportedLocales.put(Locale.GERMAN.getLanguage(), Locale.GERMAN);
        supportedLocales.put(Locale.FRENCH.getLanguage(), Locale.FRENCH);
        supportedLocales.put(Locale.ITALIAN.getLanguage(), Locale.ITALIAN);

        // Only German, French and Italian are supported; any other default language falls back to
        // German.
        if (!supportedLocales.containsKey(Locale.getDefault().getLanguage())) {
            Locale.setDefault(Locale.GERMAN);
        }
    }
}
