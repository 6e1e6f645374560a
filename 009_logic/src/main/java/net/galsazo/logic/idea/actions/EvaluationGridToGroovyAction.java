/*
 * Copies the rows of the evaluation grid the action was invoked on to the system clipboard as
 * Groovy-style list text. actionPerformed reads the row maps from the table model of the context
 * component, and formatListWithIndent renders them one per line. The result is then set on the
 * clipboard as a plain string selection.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import net.galsazo.logic.idea.ui.model.MatrixTableModel;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.codehaus.groovy.runtime.InvokerHelper;

public class EvaluationGridToGroovyAction extends AnAction {
    
    @SuppressWarnings("unchecked")
    public void actionPerformed(AnActionEvent anActionEvent) {
        DataContext dataContext = anActionEvent.getDataContext();
        
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        // Assumes the context component is a JTable whose model is a MatrixTableModel; each entry
        // is one grid row held as a map.
        List<Map<String,Object>> list = ((MatrixTableModel)((JTable)dataContext.getData(PlatformDataKeys.CONTEXT_COMPONENT)).getModel()).getEntries();
        
        StringSelection oString = new StringSelection(formatListWithIndent(list));
        clipboard.setContents(oString, null);
        
    }

    // Put each list entry on a new line indented by 2 white space
    private static String formatListWithIndent(List<Map<String,Object>> list) {
        // Two entries give "[\n  e1,\n  e2\n]\n", with the comma placed before every entry but the
        // first; an empty list still yields the brackets with an empty line between them.
        StringBuilder buffer = new StringBuilder("[\n");
        boolean first = true;

        for (Map<String, Object> item : list) {
            if (first) {
                first = false;
            } else {
                buffer.append(",\n");
            }

            // Each row is passed through LogicManagerUtil.stripHtml and then formatted by Groovy
            // in verbose form with no size limit.
            String formatted = InvokerHelper.format(LogicManagerUtil.stripHtml(item), true, -1);
            // prepend 2 white spaces at the beginning of each entry
            buffer.append("  " + formatted);
        }
        buffer.append("\n]\n");

        return buffer.toString();
    }
}
