// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonNumberLiteral.
package com.intellij.json.psi;

public interface JsonNumberLiteral extends JsonLiteral {
    double getValue();
}
