// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.GotoActionBase.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiElement;

public abstract class GotoActionBase extends AnAction {
    public static PsiElement getPsiContext(AnActionEvent e) { return e.getData(CommonDataKeys.PSI_FILE); }
}
