package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.AbstractObjectPanel;

/**
 * Reloads the object panel that the UI context supplies under KEY_FD_TOOLBAR; nothing happens when
 * no such panel is present.
 */
public class RefreshAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        AbstractObjectPanel tp = getTab(e);
        if(tp!=null)
            tp.reload();
    }

    private AbstractObjectPanel getTab(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_FD_TOOLBAR);
    }
}
