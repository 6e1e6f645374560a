// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonLiteral, with only the members the plug-in uses.
package com.intellij.json.psi;

public interface JsonLiteral extends JsonValue {
}
