/*
 * Shows one formula element result, or one formula trace message, in a modal dialog built around a
 * ResultViewerPanel. Each constructor creates the panel, ties its disposal to the dialog, calls
 * init, sets a title and the panel's model, then shows the dialog itself.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import javax.swing.Action;
import javax.swing.JComponent;

import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.core.model.FormulaTraceMessage;

import org.jetbrains.annotations.NotNull;

public class ResultViewerDialog extends DialogWrapper {
    private ResultViewerPanel        resultViewerPanel;

    public ResultViewerDialog( Project project, @NotNull FormulaElementResult elementResult, MetadataCache metadataCache ) {
        super(project, true);
        resultViewerPanel = new ResultViewerPanel( project );
        // Registering under the dialog's disposable disposes the panel when the dialog is
        // disposed.
        Disposer.register( getDisposable(), resultViewerPanel );
        // init() builds the content through createCenterPanel, so the panel must already exist
        // here.
        init();
        String title;
        // Trace elements get a fixed title; others quote the name, e.g. element Price gives
        // 'Price' element value.
        if( elementResult.isTraceElement()) {
            title = "Logic trace diagram";
        } else {
            title = "'" + elementResult.getElementName() + "' element value";
        }
        setTitle( title );
        resultViewerPanel.setModel(elementResult, metadataCache);
        // Shown only after title and model are set, so the dialog opens fully filled.
        show();
    }

    public ResultViewerDialog(Project project, FormulaTraceMessage elementResult, MetadataCache metadataCache) {
        super(project, true);
        resultViewerPanel = new ResultViewerPanel( project );
        Disposer.register( getDisposable(), resultViewerPanel );
        init();

        setTitle( "'" + elementResult.getFunctionName() + "' trace value");
        resultViewerPanel.setModel( elementResult, metadataCache);
        show();

    }

    @Override
    protected Action[] createActions() {
        // Only OK and Cancel buttons are offered.
        return new Action[] { getOKAction(), getCancelAction()};
    }

    public JComponent getPreferredFocusedComponent() {
        return resultViewerPanel;
    }

    protected JComponent createCenterPanel() {
        return resultViewerPanel;
    }
}
