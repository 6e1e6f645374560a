// Stand-in of the IntelliJ Platform API: com.intellij.ui.SimpleTextAttributes: style and colours of a text fragment.
package com.intellij.ui;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
    public static final int STYLE_PLAIN = Font.PLAIN;
    public static final int STYLE_BOLD = Font.BOLD;
    public static final int STYLE_ITALIC = Font.ITALIC;
    /**
     * Here underline is bit 4. In the platform that bit means strikeout and underline is a higher
     * bit, so use the constant rather than the number.
     */
    public static final int STYLE_UNDERLINE = 4;
    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
    public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null);
    public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
    private final Color bgColor;
    private final Color fgColor;
    private final Color waveColor;
    private final int style;

    public SimpleTextAttributes(Color bgColor, Color fgColor, Color waveColor, int style) {
        this.bgColor = bgColor;
        this.fgColor = fgColor;
        this.waveColor = waveColor;
        this.style = style;
    }

    public SimpleTextAttributes(int style, Color fgColor) { this(null, fgColor, null, style); }

    public SimpleTextAttributes(int style, Color fgColor, Color waveColor) { this(null, fgColor, waveColor, style); }

    public static SimpleTextAttributes fromTextAttributes(TextAttributes attributes) {
        if (attributes == null) return REGULAR_ATTRIBUTES;
        // Effect type and effect colour of the text attributes are dropped here, while the
        // platform turns them into underline, wave or strikeout styles.
        return new SimpleTextAttributes(attributes.getBackgroundColor(), attributes.getForegroundColor(), null, attributes.getFontType());
    }

    public Color getBgColor() { return bgColor; }
    public Color getFgColor() { return fgColor; }
    public Color getWaveColor() { return waveColor; }
    public int getStyle() { return style; }
    public int getFontStyle() { return style & (Font.BOLD | Font.ITALIC); }
    public boolean isUnderline() { return (style & STYLE_UNDERLINE) != 0; }
}
