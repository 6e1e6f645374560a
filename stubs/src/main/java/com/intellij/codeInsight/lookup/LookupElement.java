// Stand-in of the IntelliJ Platform API: com.intellij.codeInsight.lookup.LookupElement.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class LookupElement extends UserDataHolderBase {
    public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

    public abstract String getLookupString();

    public Object getObject() { return this; }

    @Override
    public String toString() { return getLookupString(); }
}
