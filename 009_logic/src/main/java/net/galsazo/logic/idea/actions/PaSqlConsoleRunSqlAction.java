/*
 * Runs the SQL of the PA SQL console bound to the current file, handing the inherited evaluate
 * both a run step and a cancel step; a file without a console does nothing.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;

import net.galsazo.logic.idea.ui.PaSqlConsoleToolPanel;
import net.galsazo.logic.idea.ui.PaSqlConsoleToolWindow;

public class PaSqlConsoleRunSqlAction extends FileEvaluationAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        PaSqlConsoleToolWindow paSqlConsoleToolWindow = getFile(e).getUserData(PaSqlConsoleToolPanel.PA_SQL_CONSOLE);

        if (paSqlConsoleToolWindow != null) {
            // The active card is captured now so cancelling targets the panel that started the
            // run.
            PaSqlConsoleToolPanel toolPanel = paSqlConsoleToolWindow.getActiveCard();

            evaluate(e, () -> paSqlConsoleToolWindow.evaluate(), () -> toolPanel.cancel());
        }
    }
}
