// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonProperty.
package com.intellij.json.psi;

import com.intellij.psi.PsiNamedElement;

public interface JsonProperty extends JsonElement, PsiNamedElement {
    @Override
    String getName();

    JsonValue getValue();
}
