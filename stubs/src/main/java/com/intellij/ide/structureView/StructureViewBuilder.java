// Stand-in of the IntelliJ Platform API: com.intellij.ide.structureView.StructureViewBuilder, with only the members the plug-in uses.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
