// Stand-in of the IntelliJ Platform API: a text editor: a text area over the document, in a scroll pane.
package standin.ide;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.Font;

public class EditorImpl extends UserDataHolderBase implements Editor {
    private final Document document;
    private final Project project;
    private final JTextArea area;
    private final JScrollPane scroll;

    public EditorImpl(Document document, Project project) {
        this.document = document;
        this.project = project;
        area = new JTextArea();
        if (document instanceof DocumentImpl) {
            DocumentImpl d = (DocumentImpl) document;
            area.setDocument(d.getSwingDocument());
            d.addPropertyChangeListener(e -> area.setEditable(document.isWritable()));
        } else {
            area.setText(document.getText());
        }
        area.setEditable(document.isWritable());
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        area.setTabSize(4);
        scroll = new JScrollPane(area);
        area.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
            @Override public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
        });
    }

    /** The right button shows the "EditorPopupMenu" group. */
    private void popup(java.awt.event.MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        com.intellij.openapi.actionSystem.AnAction group = com.intellij.openapi.actionSystem.ActionManager.getInstance().getAction("EditorPopupMenu");
        if (group instanceof com.intellij.openapi.actionSystem.ActionGroup) {
            ActionManagerImpl.createPopup((com.intellij.openapi.actionSystem.ActionGroup) group, area, "EditorPopup").show(area, e.getX(), e.getY());
        }
    }

    @Override public Document getDocument() { return document; }
    @Override public JComponent getComponent() { return scroll; }
    @Override public JComponent getContentComponent() { return area; }
    @Override public Project getProject() { return project; }

    @Override
    public CaretModel getCaretModel() {
        return new CaretModel() {
            @Override public int getOffset() { return area.getCaretPosition(); }
            @Override public void moveToOffset(int offset) { area.setCaretPosition(Math.max(0, Math.min(offset, document.getTextLength()))); }
        };
    }

    public void release() { }
}
