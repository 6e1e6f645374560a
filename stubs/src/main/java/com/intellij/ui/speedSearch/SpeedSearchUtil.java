// Stand-in of the IntelliJ Platform API: com.intellij.ui.speedSearch.SpeedSearchUtil.
package com.intellij.ui.speedSearch;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.MinusculeMatcher;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.text.Matcher;

import java.awt.Color;
import java.util.List;

public class SpeedSearchUtil {
    /** Appends the text, the fragments the matcher matches highlighted with the given background. */
    public static void appendColoredFragmentForMatcher(String text, SimpleColoredComponent component, SimpleTextAttributes attributes,
                                                       Matcher matcher, Color selectedBg, boolean selected) {
        List<TextRange> fragments = matcher instanceof MinusculeMatcher ? ((MinusculeMatcher) matcher).matchingFragments(text) : null;
        if (fragments == null || fragments.isEmpty()) {
            component.append(text, attributes);
            return;
        }
        SimpleTextAttributes highlight = new SimpleTextAttributes(selected ? selectedBg : new Color(0xFFE08A), attributes.getFgColor(),
                null, attributes.getStyle() | SimpleTextAttributes.STYLE_BOLD);
        int at = 0;
        for (TextRange r : fragments) {
            if (r.getStartOffset() > at) component.append(text.substring(at, r.getStartOffset()), attributes);
            component.append(text.substring(r.getStartOffset(), r.getEndOffset()), highlight);
            at = r.getEndOffset();
        }
        if (at < text.length()) component.append(text.substring(at), attributes);
    }
}
