package com.ralbetec.jalnoren.ds.base.widget;

/**
 * A debug page button: its text and what a click does.
 */
public abstract class WidgetButton {
    private final String text;

    public WidgetButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract void onClick();
}
