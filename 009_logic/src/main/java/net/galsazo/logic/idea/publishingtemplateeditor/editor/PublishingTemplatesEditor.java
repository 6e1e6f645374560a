/*
 * Shows a form editor for a publishing template file and, when the file's data names a known type
 * code, adds a publishing templates window above the form and loads the data into its active card.
 * readData first lets the base class fill data, then builds the window once and reuses it on later
 * reads. dispose releases the window after the base editor.
 */
package net.galsazo.logic.idea.publishingtemplateeditor.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.idea.forms.editor.FormEditorBase;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplateForm;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplatesWindow;

import org.jetbrains.annotations.NotNull;

public class PublishingTemplatesEditor extends FormEditorBase<PublishingTemplateForm>
{
    private PublishingTemplatesWindow publishTemplateWindow;

    public PublishingTemplatesEditor(@NotNull Project project, @NotNull VirtualFile file)
    {
        super(project, file, new PublishingTemplateForm());
    }

    @Override
    public void readData()
    {
        super.readData();

        // Data whose __TYPE value matches no TypeCode short name gets only the base form, and the
        // window is neither created nor refreshed.
        if (TypeCode.findByShortName(data.getStringValue("__TYPE")) == null)
            return;

        // The window is created on the first read with a recognised type, so later reads
        // reinitialise the same window instead of adding another panel.
        if (publishTemplateWindow == null)
        {
            publishTemplateWindow = new PublishingTemplatesWindow(project);
            JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p.add(publishTemplateWindow.getPanelMain());
            mainPanel.add(publishTemplateWindow.getPanelMain(), BorderLayout.NORTH);
        }
        publishTemplateWindow.getActiveCard().init(data);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // The window is null when no read ever saw a recognised type, and then there is nothing
        // extra to release.
        if (publishTemplateWindow != null)
            Disposer.dispose(publishTemplateWindow);
    }
}
