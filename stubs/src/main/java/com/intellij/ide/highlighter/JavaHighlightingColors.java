// Stand-in of the IntelliJ Platform API: com.intellij.ide.highlighter.JavaHighlightingColors.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class JavaHighlightingColors {
    /**
     * Unlike the platform, these keys carry no fallback default colour key.
     */
    public static final TextAttributesKey STRING = new TextAttributesKey("JAVA_STRING");
    public static final TextAttributesKey KEYWORD = new TextAttributesKey("JAVA_KEYWORD");
}
