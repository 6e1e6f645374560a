/*
 * Decides which project files open in custom Galsazo editors and builds those editors. accept()
 * looks up a type descriptor for the file's parent directory and checks the expected file name for
 * that type, falling back to a few fixed file names. createEditor() instead branches on the names
 * of the parent and grandparent directories, then on the same fixed file names, and throws when
 * nothing matches. getEditorMainFile() resolves, from a type descriptor and a JSON node, the file
 * under a module directory that an editor opens. The provider keeps no state of its own and
 * restores no saved editor state.
 */
package net.galsazo.logic.idea.forms.editor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import net.galsazo.logic.core.Utils;
import net.galsazo.logic.idea.actions.HttpApiEvaluatorAction;
import net.galsazo.logic.idea.apitester.HttpApiConsoleEditor;
import net.galsazo.logic.idea.config.PartitionConfigurationEditor;
import net.galsazo.logic.idea.editor.LogicFileEditor;
import net.galsazo.logic.idea.messageTemplateEditor.EmailTemplatesEditor;
import net.galsazo.logic.idea.metadata.editor.MetadataEditor;
import net.galsazo.logic.idea.publishingtemplateeditor.editor.PublishingTemplatesEditor;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Editor provider for Galsazo object files. accept() and createEditor() must agree on which files
 * they handle, because createEditor throws for any file it has no branch for.
 */
public class StudioEditorProvider implements FileEditorProvider, DumbAware {
    /**
     * Same value that getEditorTypeId() returns as a literal, so the two must be changed together.
     */
    @NonNls
    public static final String EDITOR_ID = "pfxobjecteditor";
    /**
     * Per-type file names: accept() compares them case-insensitively, but the fallback check for
     * CONFIG_JSON in both accept() and createEditor() is case-sensitive.
     */
    public static final String TEMPLATE_JSON = "template.json";
    public static final String EXTENSION_JSON = "extension.json";
    public static final String PARAMETER_JSON = "parameter.json";
    public static final String CONFIG_JSON = "config.json";

    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        VirtualFile parentLevel1 = file.getParent();

        // The descriptor comes from the parent directory, so the same file name is accepted or
        // rejected depending on which object folder it sits in.
        TypeDescriptor td = Utils.getTypeDescriptorFor(parentLevel1);
        if (td != null) {
            switch (td.getName()) {
                case "PublishingTemplate":
                    return TEMPLATE_JSON.equalsIgnoreCase(file.getName());
                case "CalculationLogic":
                case "WorkflowFormula":
                    return "logic.json".equalsIgnoreCase(file.getName());
                case "ProductExtension":
                case "CustomerExtension":
                    return EXTENSION_JSON.equalsIgnoreCase(file.getName());
                case "PricingParameter": {
                    // A pricing parameter gets this editor only when its folder also has a
                    // "matrix" child; otherwise parameter.json opens in the default editor.
                    VirtualFile matrixAttr = parentLevel1.findChild("matrix");
                    if (matrixAttr == null) return false;
                    return PARAMETER_JSON.equalsIgnoreCase(file.getName());
                }

                case "CustomerAttribute":
                case "ProductAttribute":
                    // Any file at all inside an attribute folder is accepted, not just one named
                    // file.
                    return true;
                default:
                    break;
            }
        }

        // Fallback for files outside the known object folders, or with no descriptor, matched
        // purely by exact file name.
        return "MessageTemplate".equals(file.getName())
                || HttpApiEvaluatorAction.HTTP_API_CONSOLE_DUMMY_FILENAME.equals(file.getName())
                || CONFIG_JSON.equals(file.getName());
    }

    /**
     * Example: for a pricing parameter whose node has __PROC.targetId "P1", the path is
     * "P1/parameter.json", looked up under moduleDir. The result is null when no such file exists.
     * Any descriptor not covered here throws.
     */
    public static VirtualFile getEditorMainFile(@NotNull TypeDescriptor typeDescriptor, @NotNull VirtualFile moduleDir, @NotNull ObjectNode node) {
        final String path;
        if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            path = node.path("__PROC").path("targetId").asText() + "/" + PARAMETER_JSON;
        } else if (typeDescriptor == TransformProductExtension.DESCRIPTOR || typeDescriptor == TransformCustomerExtension.DESCRIPTOR) {
            path = node.path("__PROC").path("targetId").asText() + "/" + EXTENSION_JSON;
        } else if (typeDescriptor == TransformCustomerAttribute.DESCRIPTOR || typeDescriptor == TransformProductAttribute.DESCRIPTOR) {
            // Attribute paths come from the first entry under "attributes", and its targetId is
            // used as the whole relative path, with no file name appended.
            JsonNode nodeWithProcess = getFirstAttributeField(node).getValue();
            path = nodeWithProcess.path("__PROC").path("targetId").asText();
        } else {
            throw new RuntimeException("Implement getEditorMainFile() for " + typeDescriptor.getName());
        }
        return moduleDir.findFileByRelativePath(path);
    }

    /**
     * Returns the first field of the "attributes" object in the node's field order. It returns
     * null when that object is missing or empty, because path() on a missing field yields a node
     * with no fields.
     */
    private static Map.Entry<String, JsonNode> getFirstAttributeField(ObjectNode node) {
        Iterator<Map.Entry<String, JsonNode>> it = node.path("attributes").fields();
        if (!it.hasNext()) return null;
        return it.next();
    }

    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Checks run in a fixed order: parent folder name, then grandparent folder name, then the
        // file name alone. The first match decides the editor.
        VirtualFile parentLevel1 = file.getParent();
        if (parentLevel1 != null) {
            switch (parentLevel1.getName()) {
                case "ProductAttribute":
                case "CustomerAttribute":
                    // Attribute editors are built on the folder itself rather than on the opened
                    // file.
                    return new MetadataEditor(project, parentLevel1);
                default: //do nothing
            }
            // The grandparent names the object type. For extension and parameter files, the
            // MetadataEditor again receives the containing object folder, not the JSON file.
            VirtualFile parentLevel2 = parentLevel1.getParent();
            if (parentLevel2 != null) {
                switch (parentLevel2.getName()) {
                    case "PublishingTemplate":
                        return new PublishingTemplatesEditor(project, file);
                    case "CalculationLogic":
                    case "WorkflowFormula":
                        return new LogicFileEditor(project, file);
                    case "ProductExtension":
                    case "CustomerExtension":
                    case "PricingParameter":
                        return new MetadataEditor(project, parentLevel1);

                    default: //do nothing
                }
            }

            String level1Name = parentLevel1.getName();
            if ("CustomerAttribute".equals(level1Name) || "ProductAttribute".equals(level1Name)) {
                //We need to close editor if we are opening specific dir
                FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                FileEditor[] allEditors = fileEditorManager.getAllEditors();
                for (FileEditor editor : allEditors) {
                    if (editor instanceof PsiAwareTextEditorImpl) {
                        PsiAwareTextEditorImpl edit = (PsiAwareTextEditorImpl) editor;
                        if (edit.getFile().getParent().getName().equals("ProductAttribute") || edit.getFile().getParent().getName().equals("CustomerAttribute")) {
                            edit.dispose();
                            ((FileEditorManagerImpl)FileEditorManager.getInstance(project)).closeFile(editor.getFile(), true, true);
                        }
                    }
                }

                return new MetadataEditor(project, parentLevel1);
            }

        }

        // These names must stay in step with the fallback in accept(), or an accepted file reaches
        // the exception below.
        if ("MessageTemplate".equals(file.getName())) {
            return new EmailTemplatesEditor(project, file);
        } else if (HttpApiEvaluatorAction.HTTP_API_CONSOLE_DUMMY_FILENAME.equals(file.getName())) {
            return new HttpApiConsoleEditor(project, file);
        } else if (CONFIG_JSON.equals(file.getName())) {
            return new PartitionConfigurationEditor(project, file);
        }

        throw new IllegalArgumentException("Cannot create editor for file");

    }

    public void disposeEditor(@NotNull FileEditor editor) {
        // Disposer releases the editor together with any disposables registered under it.
        Disposer.dispose(editor);
    }

    @NotNull
    public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
        // The lambda implements canBeMergedWith and always answers false, so no two states are
        // treated as equal. Together with the empty writeState, nothing about the editor is
        // persisted between sessions.
        FileEditorState state = (otherState, level) -> false;
        return state;
    }

    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
    }

    @NotNull
    public String getEditorTypeId() {
        return "pfxobjecteditor";
    }

    @NotNull
    public FileEditorPolicy getPolicy() {
        // Shows this editor's tab ahead of the platform's default text editor for accepted files.
        return FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR;
    }
}
