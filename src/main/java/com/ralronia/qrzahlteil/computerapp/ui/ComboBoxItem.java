package com.ralronia.qrzahlteil.computerapp.ui;

/**
 * A combo box entry: the text shown and the value behind it.
 */
public class ComboBoxItem<T> {
    private final String _text;
    private final T _value;

    public ComboBoxItem(String text, T value) {
        _text = text;
        _value = value;
    }

    public T getValue() {
        return _value;
    }

    @Override
    public String toString() {
        // Combo boxes show an item by its toString, so this is the visible text.
        return _text;
    }
}
