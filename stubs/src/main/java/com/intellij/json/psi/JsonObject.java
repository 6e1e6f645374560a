// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.JsonObject.
package com.intellij.json.psi;

public interface JsonObject extends JsonContainer {
    JsonProperty findProperty(String name);

    java.util.List<JsonProperty> getPropertyList();
}
