// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonFile.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

public interface JsonFile extends JsonElement, PsiFile {
    JsonValue getTopLevelValue();
}
