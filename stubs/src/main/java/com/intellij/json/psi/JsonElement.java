// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonElement, with only the members the plug-in uses.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonElement extends PsiElement {
}
