// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.text.StringUtil.
package com.intellij.openapi.util.text;

public class StringUtil {
    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
    }

    public static int compare(String s1, String s2, boolean ignoreCase) {
        if (s1 == null) return s2 == null ? 0 : -1;
        if (s2 == null) return 1;
        return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
    }

    public static boolean containsIgnoreCase(String where, String what) {
        return where != null && what != null && where.toLowerCase().contains(what.toLowerCase());
    }

    public static String capitalize(String s) {
        if (isEmpty(s)) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Capitalizes each word (words split by spaces); if allWords is false, short words after the first stay as they are. */
    public static String capitalizeWords(String text, boolean allWords) {
        if (isEmpty(text)) return text;
        String[] words = text.split(" ", -1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) b.append(' ');
            String w = words[i];
            b.append(allWords || i == 0 || w.length() > 3 ? capitalize(w) : w);
        }
        return b.toString();
    }
}
