// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.markup.TextAttributes.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

/**
 * Colours and font type are fixed at construction in this stub, while IntelliJ's TextAttributes
 * has setters for them.
 */
public class TextAttributes implements Cloneable {
    private final Color foregroundColor;
    private final Color backgroundColor;
    private final int fontType;

    public TextAttributes(Color foregroundColor, Color backgroundColor, int fontType) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.fontType = fontType;
    }

    public Color getForegroundColor() { return foregroundColor; }
    public Color getBackgroundColor() { return backgroundColor; }
    public int getFontType() { return fontType; }
}
