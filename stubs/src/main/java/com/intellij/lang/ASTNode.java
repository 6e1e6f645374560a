// Stand-in of the IntelliJ Platform API: com.intellij.lang.ASTNode, with only the members the plug-in uses.
package com.intellij.lang;

public interface ASTNode {
    ASTNode getFirstChildNode();
    ASTNode getLastChildNode();
    String getText();
}
