/*
 * Links a Groovy editor and its file to per-module SQL console panels. The constructor stores
 * both, tags the file with this window under the console key and keeps the file's module user data
 * in step with the module combo box. evaluate sends the editor text to the active panel, which
 * fills in the SQL placeholder and runs it. dispose clears the tag.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Tool window of the Galsazo SQL console; keeps the console editor and its file.
 */
public class PaSqlConsoleToolWindow extends ModulePfxToolWindow<PaSqlConsoleToolPanel> {

    protected PsiAwareTextEditorImpl editor;
    protected VirtualFile file;

    public PaSqlConsoleToolWindow(@NotNull Project project, @NotNull PsiAwareTextEditorImpl editor, VirtualFile file) {
        super(project);
        this.editor = editor;
        this.file = file;
        // Each combo box selection change stores the chosen module on the file.
        comboBoxModules.addItemListener(e ->
            file.putUserData(ModuleUtilCore.KEY_MODULE, (Module) comboBoxModules.getSelectedItem())
        );
        file.putUserData(PaSqlConsoleToolPanel.PA_SQL_CONSOLE, this);
        addListeners();
        init();
        // Stores the module once directly, because the item listener reacts only to later
        // selection changes.
        file.putUserData(ModuleUtilCore.KEY_MODULE, (Module) comboBoxModules.getSelectedItem());
    }

    public void evaluate() {
        PaSqlConsoleToolPanel paSqlConsole =  getActiveCard();
        // Sends the whole Groovy text; runSql swaps SQL_PLACEHOLDER for the panel's current SQL
        // plus row limit.
        String groovyExpression = editor.getEditor().getDocument().getText();
        paSqlConsole.runSql(groovyExpression);
    }


    /**
     * Creates a new {@link PaSqlConsoleToolPanel} instance and returns it.
     * @param module selected module
     * @return The newly created panel.
     */
    @Override
    protected PaSqlConsoleToolPanel createToolPanel(@NotNull Module module) {
        // Each panel gets its own in-memory SQL file, tagged with this window so code holding that
        // file can reach the console.
        VirtualFile sqlFile = new LightVirtualFile("PaSqlQuery.sql");
        sqlFile.putUserData(PaSqlConsoleToolPanel.PA_SQL_CONSOLE, this);
        return new PaSqlConsoleToolPanel(module, editor.getEditor(), sqlFile);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Removes the tag so the Groovy file no longer points at this disposed window.
        file.putUserData(PaSqlConsoleToolPanel.PA_SQL_CONSOLE, null);

    }
}
