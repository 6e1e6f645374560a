/*
 * Maps editor color-scheme keys and JSON value kinds to SimpleTextAttributes for rendering. The
 * key overload reads the debugger color scheme and converts its TextAttributes. The JSON overload
 * picks either a key, which it passes back into the key overload, or a fixed debugger style, based
 * on the node's type.
 */
package net.galsazo.logic.idea.ui.component;

import com.fasterxml.jackson.databind.JsonNode;
import com.intellij.ide.highlighter.JavaHighlightingColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.impl.ui.DebuggerUIUtil;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;

import org.jetbrains.annotations.NotNull;

public class AttributesResolver {
    public static SimpleTextAttributes resolve(@NotNull TextAttributesKey attributesKey) {
        TextAttributes attributes = DebuggerUIUtil.getColorScheme(null).getAttributes(attributesKey);
        return SimpleTextAttributes.fromTextAttributes(attributes);
    }

    /**
     * The node must be non-null. Numbers and booleans fall through to regular text.
     */
    public static SimpleTextAttributes resolve(JsonNode node) {
        if (node.isTextual()) return AttributesResolver.resolve(JavaHighlightingColors.STRING);
        if (node.isNull()) return AttributesResolver.resolve(JavaHighlightingColors.KEYWORD);
        if (node.isArray() || node.isObject()) return XDebuggerUIConstants.TYPE_ATTRIBUTES;
        return SimpleTextAttributes.REGULAR_ATTRIBUTES;
    }
}
