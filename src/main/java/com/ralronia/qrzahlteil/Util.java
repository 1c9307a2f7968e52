package com.ralronia.qrzahlteil;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class Util {
    private static final String ProductImageName = "productIcon.png";

    public static ImageIcon getScaled(String name, int width, int height) {
        // The system class loader resolves the name from the class path root, so it takes no
        // leading slash.
        var image = new ImageIcon(ClassLoader.getSystemResource(name)).getImage();
        // A negative width or height keeps the aspect ratio and takes its size from the other
        // value.
        return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static Image getProductImage() {
        return new ImageIcon(ClassLoader.getSystemResource(ProductImageName)).getImage();
    }

    public static Image getProductIcon() {
        return getScaled(ProductImageName, 32, 32).getImage();
    }

    public static void showException(Exception e) {
        // The trace is printed before the modal dialog, which blocks until it is closed.
        e.printStackTrace();
        // A null parent centres the dialog on the screen.
        JOptionPane.showMessageDialog(null, e.toString(), ResourceBundle.getBundle("MainRes").getString("Util.ErrorTitle"), JOptionPane.ERROR_MESSAGE);
    }

    public static void openWebpage(URI uri) {
        try {
            Desktop.getDesktop().browse(uri);
        } catch (IOException | UnsupportedOperationException e) {
            showException(e);
        }
    }

    public static Font createRegular(Font font) {
        return font.deriveFont(Font.PLAIN);
    }

    /**
     * Two decimals with the grouping separator of the default locale, e.g. "1.234,50" in German.
     */
    public static String formatNumber(double value) {
        return String.format("%,.2f", value);
    }

    /**
     * Whole days from one date to the other, negative when to lies before from; rounded, so a
     * midnight of another time zone or a daylight saving change does not cost a day.
     */
    public static long getDiffDays(Date from, Date to) {
        // For example, 23 hours across a daylight saving change is about 0.96 days, which rounds
        // to 1.
        return Math.round((to.getTime() - from.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
