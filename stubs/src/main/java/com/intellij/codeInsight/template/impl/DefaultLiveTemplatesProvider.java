// Stand-in of the IntelliJ Platform API: com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider, with only the members the plug-in uses.
package com.intellij.codeInsight.template.impl;

public interface DefaultLiveTemplatesProvider {
    String[] getDefaultLiveTemplateFiles();
    String[] getHiddenLiveTemplateFiles();
}
