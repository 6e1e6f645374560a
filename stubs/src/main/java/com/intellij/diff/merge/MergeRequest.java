// Stand-in of the IntelliJ Platform API: com.intellij.diff.merge.MergeRequest.
package com.intellij.diff.merge;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class MergeRequest extends UserDataHolderBase {
    public abstract String getTitle();

    public abstract void applyResult(MergeResult result);
}
