// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonArray.
package com.intellij.json.psi;

public interface JsonArray extends JsonContainer {
    java.util.List<JsonValue> getValueList();
}
