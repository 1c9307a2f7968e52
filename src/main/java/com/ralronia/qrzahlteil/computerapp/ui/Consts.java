package com.ralronia.qrzahlteil.computerapp.ui;

import java.awt.Color;

/**
 * Shared color palette for the Swing UI. The fields are public static but not final, so an
 * assignment anywhere changes the color for every later reader.
 */
public final class Consts {
    public static Color Background1 = new Color(0x547FCE);
    public static Color Background2 = new Color(0x4778C5);
    public static Color FontColor = Color.white;
    public static Color FontColorDisabled = new Color(48, 73, 107);
    public static Color CenterContent = Color.white;
    public static Color NavActive1 = Color.white;
    public static Color NavActive2 = new Color(41, 57, 80);
    public static Color NavInactive = new Color(23, 35, 51);
}
