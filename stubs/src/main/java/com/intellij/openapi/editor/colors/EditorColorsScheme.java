// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.colors.EditorColorsScheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface EditorColorsScheme {
    TextAttributes getAttributes(TextAttributesKey key);
}
