package net.galsazo.logic.core.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text cut to at most limit characters, its last three replaced by "..." when it was longer.
     */
    public static String replaceLastThreeCharactersWithinLimitWithDots(String text, int limit) {
        if (text == null || text.length() <= limit) {
            return text;
        }
        // For example, "abcdefgh" with limit 6 gives "abc...". A limit of 2 gives "..", and a
        // negative limit gives "".
        return limit <= 3 ? "...".substring(0, Math.max(limit, 0)) : text.substring(0, limit - 3) + "...";
    }
}
