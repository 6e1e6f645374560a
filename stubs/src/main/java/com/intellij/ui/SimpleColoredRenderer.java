// Stand-in of the IntelliJ Platform API: com.intellij.ui.SimpleColoredRenderer.
package com.intellij.ui;

public class SimpleColoredRenderer extends SimpleColoredComponent {
}
