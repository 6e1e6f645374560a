// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.PersistentOrderRootType.
package com.intellij.openapi.roots;

public abstract class PersistentOrderRootType extends OrderRootType {
    protected PersistentOrderRootType(String name) { super(name); }
}
