// Stand-in of the IntelliJ Platform API: the platform actions the plug-in looks up by id ("$Copy", "OpenInBrowser").
package standin.ide;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import java.awt.Component;
import java.awt.event.ActionEvent;

final class PlatformActions {
    private PlatformActions() { }

    /** Copies the selection of the focused component (table rows, tree nodes, text) to the clipboard. */
    static final class Copy extends AnAction {
        Copy() { super("Copy", "Copy the selection to the clipboard", null); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            // Uses the component's TransferHandler and is never disabled; IntelliJ's $Copy goes
            // through the context's CopyProvider.
            Component c = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
            if (c instanceof JComponent && ((JComponent) c).getTransferHandler() != null) {
                TransferHandler.getCopyAction().actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "copy"));
            }
        }
    }

    /** Opens the selected file in the browser. */
    static final class OpenInBrowser extends AnAction {
        OpenInBrowser() { super("Open in Browser", "Open the selected file in the browser", null); }

        @Override
        public void update(AnActionEvent e) { e.getPresentation().setEnabled(file(e) != null); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            VirtualFile file = file(e);
            if (file != null) BrowserUtil.browse(file.getUrl());
        }

        /** The file of the context: the PSI file's, else the VirtualFile. */
        private static VirtualFile file(AnActionEvent e) {
            PsiFile psi = e.getData(CommonDataKeys.PSI_FILE);
            return psi != null ? psi.getVirtualFile() : e.getData(CommonDataKeys.VIRTUAL_FILE);
        }
    }
}
