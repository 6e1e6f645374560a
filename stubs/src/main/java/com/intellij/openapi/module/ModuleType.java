// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.ModuleType.
package com.intellij.openapi.module;

public abstract class ModuleType<T> {
    private final String id;

    protected ModuleType(String id) { this.id = id; }

    public String getId() { return id; }

    /**
     * Always the Java type here, whatever the module, where the platform reads the module's own
     * type.
     */
    public static ModuleType<?> get(Module module) { return JavaModuleType.getModuleType(); }
}
