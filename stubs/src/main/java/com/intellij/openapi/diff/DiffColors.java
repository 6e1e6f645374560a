// Stand-in of the IntelliJ Platform API: com.intellij.openapi.diff.DiffColors.
package com.intellij.openapi.diff;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface DiffColors {
    TextAttributesKey DIFF_CONFLICT = new TextAttributesKey("DIFF_CONFLICT");
    TextAttributesKey DIFF_MODIFIED = new TextAttributesKey("DIFF_MODIFIED");
    TextAttributesKey DIFF_DELETED = new TextAttributesKey("DIFF_DELETED");
    TextAttributesKey DIFF_INSERTED = new TextAttributesKey("DIFF_INSERTED");
}
