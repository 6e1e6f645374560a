// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.OrderRootType.
package com.intellij.openapi.roots;

public class OrderRootType {
    public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
    public static final OrderRootType SOURCES = new OrderRootType("SOURCES");
    private final String name;

    protected OrderRootType(String name) { this.name = name; }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
