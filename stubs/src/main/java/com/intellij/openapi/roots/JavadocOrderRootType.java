// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.JavadocOrderRootType.
package com.intellij.openapi.roots;

public class JavadocOrderRootType extends PersistentOrderRootType {
    private static final JavadocOrderRootType INSTANCE = new JavadocOrderRootType();

    private JavadocOrderRootType() { super("JAVADOC"); }

    public static OrderRootType getInstance() { return INSTANCE; }
}
