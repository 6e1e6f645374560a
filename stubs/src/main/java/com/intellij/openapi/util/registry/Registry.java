// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.registry.Registry: keys are read from system properties (false when unset).
package com.intellij.openapi.util.registry;

public class Registry {
    public static boolean is(String key) { return Boolean.getBoolean(key); }
}
