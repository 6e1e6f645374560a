// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonStringLiteral.
package com.intellij.json.psi;

public interface JsonStringLiteral extends JsonLiteral {
    String getValue();
}
