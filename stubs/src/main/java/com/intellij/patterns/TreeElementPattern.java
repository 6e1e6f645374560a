// Stand-in of the IntelliJ Platform API: com.intellij.patterns.TreeElementPattern.
package com.intellij.patterns;

public abstract class TreeElementPattern<ParentType, T extends ParentType, Self extends TreeElementPattern<ParentType, T, Self>> extends ObjectPattern<T, Self> {
    protected TreeElementPattern(Class<T> type) { super(type); }
}
