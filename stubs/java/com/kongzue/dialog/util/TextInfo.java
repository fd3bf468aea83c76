/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.util.TextInfo): text style of a dialog field. */
package com.kongzue.dialog.util;

public class TextInfo {
    private int fontColor;

    public int getFontColor() {
        return fontColor;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
