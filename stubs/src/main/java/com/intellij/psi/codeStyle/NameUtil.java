// Stand-in of the IntelliJ Platform API: com.intellij.psi.codeStyle.NameUtil.
package com.intellij.psi.codeStyle;

public class NameUtil {
    public enum MatchingCaseSensitivity { NONE, FIRST_LETTER, ALL }

    public static MinusculeMatcher buildMatcher(String pattern, MatchingCaseSensitivity options) {
        String p = pattern == null ? "" : pattern.replace("*", "").trim();
        // A plain substring match, not the platform's camel-hump matching.
        return MinusculeMatcher.substring(p, options == MatchingCaseSensitivity.ALL);
    }
}
