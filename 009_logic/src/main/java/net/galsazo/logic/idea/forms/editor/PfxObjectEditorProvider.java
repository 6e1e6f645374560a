/*
 * Decides which Galsazo object files open in custom editors and builds the matching editor. accept
 * finds the type from the parent folder and then checks the file name, while createEditor picks
 * the editor from the grandparent or parent folder name, so the two must agree on the folder
 * layout. The static getEditorMainFile maps a transformed JSON node back to the file an editor
 * opens, using the node's __PROC targetId. Editors are placed before the default text editor and
 * keep no saved state.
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
 * Opens Galsazo objects in custom editors instead of the plain text editor. It is DumbAware, so it
 * also works while indexing runs.
 */
public class PfxObjectEditorProvider implements FileEditorProvider, DumbAware {
    /**
     * Returned by getEditorTypeId, where the IDE uses it to tell this provider's editors apart.
     */
    @NonNls
    public static final String EDITOR_ID = "pfxobjecteditor";

    /**
     * File names that mark the file an object is opened through; accept compares them ignoring
     * case.
     */
    public static final String TEMPLATE_JSON = "template.json";
    public static final String EXTENSION_JSON = "extension.json";
    public static final String PARAMETER_JSON = "parameter.json";


    /*
        Base conditions on file paths that are handled.
        Important: Files with the same names in different folders i.e. 'template.json` must be differentiable!

            We see:
            - /CustomerExtension/SomeExtension/extension.json
            - /PricingParameter/SomeParameter/parameter.json
            - /ProductExtension/SomeExtension/extension.json
            - /PublishingTemplate/SomeTemplate/template.json
            - Single file values: /ProductAttribute/X, /CustomerAttribute/Y, ...
        */
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        var parentLevel1 = file.getParent(); // Parent directory.
        // A null descriptor means the parent folder is not a known type folder, so only the
        // exact-name checks after the switch apply.
        var td = Utils.getTypeDescriptorFor(parentLevel1);
        if (td != null) {
            switch (td.getName()) {
                case "ProductExtension", "CustomerExtension" -> {
                    return EXTENSION_JSON.equalsIgnoreCase(file.getName());
                }
                case "PricingParameter" -> {
                    // A pricing parameter is accepted only when its folder also holds a matrix
                    // subfolder.
                    var matrixDir = parentLevel1.findChild("matrix");
                    if (matrixDir == null) {
                        return false;
                    }
                    return PARAMETER_JSON.equalsIgnoreCase(file.getName());
                }
                case "PublishingTemplate" -> {
                    return TEMPLATE_JSON.equalsIgnoreCase(file.getName());
                }
                case "CalculationLogic", "WorkflowFormula" -> {
                    return "logic.json".equalsIgnoreCase(file.getName());
                }
                case "CustomerAttribute","ProductAttribute" -> {
                    // Attribute values are single files, so every file directly in such a folder
                    // is accepted, whatever its name.
                    return true;
                }
            }
        }

        // These two checks match the exact file name, case sensitive, in any folder.
        if("MessageTemplate".equals(file.getName()) ){
            return true;
        }
        return HttpApiEvaluatorAction.HTTP_API_CONSOLE_DUMMY_FILENAME.equals(file.getName());
    }

    /**
     * Builds a path relative to moduleDir from the node's __PROC targetId and returns whatever
     * findFileByRelativePath gives, which is null when no such file exists.
     */
    public static VirtualFile getEditorMainFile(@NotNull TypeDescriptor typeDescriptor, @NotNull VirtualFile moduleDir, @NotNull ObjectNode node) {
        String filePathInModule;
        if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            // For example, targetId "X" gives "X" + "/" + "parameter.json".
            filePathInModule =
                    node.path("__PROC").path("targetId").asText() +
                            "/" +
                            PARAMETER_JSON;
        } else if (typeDescriptor == TransformProductExtension.DESCRIPTOR || typeDescriptor == TransformCustomerExtension.DESCRIPTOR) {
            filePathInModule =
                    node.path("__PROC").path("targetId").asText() +
                            "/" +
                            EXTENSION_JSON;
        } else if (typeDescriptor == TransformCustomerAttribute.DESCRIPTOR || typeDescriptor == TransformProductAttribute.DESCRIPTOR) {
            /*
               This representation of attribute contains "attributes": {
                                    "customAttribute": {
                                        "__PROC": {
                                            "targetId": "/SomeType/SomeName/SomeFile",
                                            "pathInTransform": "attributes/customAttribute"
                                        },
                                    }}
               So we get back to the file named by targetId
             */
            JsonNode nodeWithProcess = getFirstAttributeField(node).getValue();
            // For attributes, targetId already holds the whole path, so nothing is appended to it.
            filePathInModule = nodeWithProcess.path("__PROC").path("targetId").asText();
        } else {
            // Only the five descriptors above are handled; any other type throws here instead of
            // returning null.
            throw new RuntimeException("Implement getEditorMainFile() for " + typeDescriptor.getName());
        }

        return moduleDir.findFileByRelativePath(filePathInModule);
    }

    /**
     * Returns the first field under attributes, or null when there is none; a missing attributes
     * field gives an empty iterator, because path() returns a missing node rather than null.
     */
    private static Map.Entry<String, JsonNode> getFirstAttributeField(ObjectNode node) {
        final String FIELD_NAME_ATTRIBUTES = "attributes";

        Iterator<Map.Entry<String, JsonNode>> it = node.path(FIELD_NAME_ATTRIBUTES).fields();
        if (!it.hasNext()) {
            return null;
        }
        return it.next();
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // The grandparent is checked first, because these object files sit inside a named folder
        // one level below the type folder.
        var parentLevel1 = file.getParent(); // Parent directory.
        if(parentLevel1 != null) {
            var parentLevel2 = parentLevel1.getParent();        // Grandparent directory.
            if (parentLevel2 != null) {
                switch (parentLevel2.getName()) {
                    case "PublishingTemplate" -> {
                        return new PublishingTemplatesEditor(project, file);
                    }

                    case "CustomerExtension", "ProductExtension","PricingParameter" -> {
                        // These editors get the object's folder rather than the file, so they work
                        // on the whole object.
                        return new MetadataEditor(project, parentLevel1);
                    }

                    case "CalculationLogic", "WorkflowFormula" -> {
                        return new LogicFileEditor(project, file);
                    }

                    default -> {
                    }
                }
            }


            // Attribute files sit directly in the type folder, so here the parent's name is the
            // type.
            String typeDir = parentLevel1.getName();
            if ("CustomerAttribute".equals(typeDir) || "ProductAttribute".equals(typeDir)) {
                // Close text editors already open on attribute files, so that the attribute editor replaces them.
                FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors();
                for (FileEditor ed : editors) {
                    if (ed instanceof PsiAwareTextEditorImpl) {
                        PsiAwareTextEditorImpl edit = (PsiAwareTextEditorImpl) ed;
                        // Matches text editors on files in either attribute folder, not only the
                        // type being opened.
                        if (edit.getFile().getParent().getName().equals("ProductAttribute") || edit.getFile().getParent().getName().equals("CustomerAttribute")) {
                            FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                            ((FileEditorManagerImpl) fileEditorManager).closeFile(ed.getFile(), true, true);
                        }
                    }
                }
                // The attribute editor is built over the whole type folder.
                return new MetadataEditor(project, parentLevel1);
            }
        }

        // Reached when no folder rule matched; these two checks mirror the name checks at the end
        // of accept.
        if("MessageTemplate".equals(file.getName())){
            return new EmailTemplatesEditor(project, file);
        }
        if (HttpApiEvaluatorAction.HTTP_API_CONSOLE_DUMMY_FILENAME.equals(file.getName())) {
            return new HttpApiConsoleEditor(project, file);
        }
        // Thrown when neither the folder rules nor the file-name checks matched.
        throw new IllegalArgumentException("Cannot create editor for file");
    }

    @Override
    public void disposeEditor(@NotNull FileEditor editor) {
        // Disposer releases the editor along with any disposables registered under it.
        Disposer.dispose(editor);
    }

    @Override
    public @NotNull FileEditorState readState(@NotNull Element sourceElement,
                                              @NotNull Project project,
                                              @NotNull VirtualFile file) {
        // Nothing is read from sourceElement; the returned state reports that it can never be
        // merged with another state.
        return (otherState, level) -> false;
    }

    @Override
    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
        //Nothing to do here
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return EDITOR_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Places this editor ahead of the default text editor as the first tab, with the text
        // editor still available beside it.
        return FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR;
    }
}
