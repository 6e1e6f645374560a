// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.gotoByName.ChooseByNameModel, with only the members the plug-in uses.
package com.intellij.ide.util.gotoByName;

public interface ChooseByNameModel {
    default char getCheckBoxMnemonic() { return '\0'; }
    String getCheckBoxName();
    String getElementName(Object p0);
    String getNotFoundMessage();
    String getNotInMessage();
    String getPromptText();
    String[] getSeparators();
    boolean loadInitialCheckBoxState();
    void saveInitialCheckBoxState(boolean p0);
    boolean willOpenEditor();
}
