// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.TextRange.
package com.intellij.openapi.util;

public class TextRange {
    private final int startOffset;
    private final int endOffset;

    public TextRange(int startOffset, int endOffset) {
        // Unlike the platform's TextRange, no assert that 0 <= start <= end.
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartOffset() { return startOffset; }

    public int getEndOffset() { return endOffset; }

    public int getLength() { return endOffset - startOffset; }

    public String substring(String s) { return s.substring(startOffset, endOffset); }
}
