// Stand-in of the IntelliJ Platform API: com.intellij.diff.merge.MergeResult.
package com.intellij.diff.merge;

public enum MergeResult {
    CANCEL, LEFT, RIGHT, RESOLVED
}
