// Stand-in of the IntelliJ Platform API: com.intellij.psi.codeStyle.MinusculeMatcher: finds the pattern in a name and the fragments it covers.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.text.Matcher;

import java.util.Collections;
import java.util.List;

public abstract class MinusculeMatcher implements Matcher {
    public abstract String getPattern();

    /** The ranges of the name the pattern matches, or null if it does not match. */
    public abstract List<TextRange> matchingFragments(String name);

    @Override
    public boolean matches(String name) { return matchingFragments(name) != null; }

    static MinusculeMatcher substring(String pattern, boolean caseSensitive) {
        return new MinusculeMatcher() {
            @Override
            public String getPattern() { return pattern; }

            @Override
            public List<TextRange> matchingFragments(String name) {
                if (name == null) return null;
                if (pattern.isEmpty()) return Collections.emptyList();
                // A plain substring search; the platform's matcher also accepts camel humps, such
                // as "fb" in "FooBar".
                int i = caseSensitive ? name.indexOf(pattern) : name.toLowerCase().indexOf(pattern.toLowerCase());
                return i < 0 ? null : Collections.singletonList(new TextRange(i, i + pattern.length()));
            }
        };
    }
}
