// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.colors.EditorColorsManager, one light scheme with
// the colours of the keys the plug-in reads.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();
    private final Map<String, TextAttributes> attributes = new HashMap<>();

    private EditorColorsManager() {
        attributes.put("DIFF_CONFLICT", new TextAttributes(null, new Color(0xFFD5CC), Font.PLAIN));
        attributes.put("DIFF_MODIFIED", new TextAttributes(null, new Color(0xDDE6F7), Font.PLAIN));
        attributes.put("DIFF_DELETED", new TextAttributes(null, new Color(0xD6D6D6), Font.PLAIN));
        attributes.put("DIFF_INSERTED", new TextAttributes(null, new Color(0xBEE6BE), Font.PLAIN));
        attributes.put("JAVA_STRING", new TextAttributes(new Color(0x067D17), null, Font.PLAIN));
        attributes.put("JAVA_KEYWORD", new TextAttributes(new Color(0x0033B3), null, Font.BOLD));
    }

    public static EditorColorsManager getInstance() { return INSTANCE; }

    /**
     * Each call builds a new scheme object over the same fixed map, whereas IntelliJ hands back
     * the current global scheme object itself.
     */
    public EditorColorsScheme getGlobalScheme() {
        return key -> attributes.getOrDefault(key.getExternalName(), new TextAttributes(null, null, Font.PLAIN));
    }
}
