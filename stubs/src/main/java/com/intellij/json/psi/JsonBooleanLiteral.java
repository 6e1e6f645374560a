// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonBooleanLiteral.
package com.intellij.json.psi;

public interface JsonBooleanLiteral extends JsonLiteral {
    boolean getValue();
}
