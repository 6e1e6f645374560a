// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.JavaModuleType, the type of the one module.
package com.intellij.openapi.module;

public class JavaModuleType extends ModuleType<Object> {
    private static final JavaModuleType INSTANCE = new JavaModuleType();

    private JavaModuleType() { super("JAVA_MODULE"); }

    public static ModuleType<?> getModuleType() { return INSTANCE; }
}
