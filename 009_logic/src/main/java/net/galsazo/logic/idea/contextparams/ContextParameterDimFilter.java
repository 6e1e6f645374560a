/*
 * Edits a dimension filter value in an auto-completing text field whose suggestions come from one
 * datamart field. The url has the form typedId/fieldName, where the typedId carries the type code
 * after its first dot. The first constructor parses it, resolves the typedId to the datamart's
 * uniqueName through the metadata of the selected partition, and rewrites url to use that name;
 * the second constructor takes these parts directly. The text is read back as it is, and listeners
 * fire on focus loss.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.restapiclient.PfxClientException;

import org.jetbrains.annotations.NotNull;

public class ContextParameterDimFilter extends ContextParameterIdea<TextFieldWithAutoCompletion> {

    @JsonIgnore
    private Module module;
    @JsonIgnore
    private DefaultComboBoxModel<Partition> partitionModel;
    @JsonIgnore
    private String fieldName;
    @JsonIgnore
    private String datamartName;
    @JsonIgnore
    private TypeCode typeCode;

    public ContextParameterDimFilter(@NotNull ContextParameter parameter, Module module, DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter);
        this.module = module;
        this.partitionModel = partitionModel;
        parseAndConvertTypedId();
    }

    /**
     * For example, url A.B/field takes typeCode from B, sets fieldName to field and looks up
     * typedId A.B. If that finds uniqueName sales, url becomes sales.<short name>/field; otherwise
     * datamartName falls back to A and url is kept. A url without a slash, or without a dot in its
     * first part, leaves every field unset.
     */
    private void parseAndConvertTypedId() {
        if (url instanceof String) {
            String[] parts = ((String) url).split("/");
            if (parts.length >= 2) {
                String[] typeCodeParts = parts[0].split("\\.");
                if (typeCodeParts.length > 1) {
                    typeCode = TypeCode.findByShortName(typeCodeParts[1]);
                    fieldName = parts[1];
                    String translatedDatamartName = getTableName(module, partitionModel, parts[0], typeCode);
                    if (translatedDatamartName != null) {
                        datamartName = translatedDatamartName;
                        setUrl(datamartName, fieldName);
                    } else {
                        datamartName = typeCodeParts[0];
                    }
                }
            }
        }
    }

    public ContextParameterDimFilter(@NotNull ContextParameter parameter, TypeCode typeCode, String datamartName, String fieldName, Module module, DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter);
        this.module = module;
        this.partitionModel = partitionModel;
        this.datamartName = datamartName;
        this.fieldName = fieldName;
        this.typeCode = typeCode;
        // setUrl reads the typeCode field, so typeCode is assigned first and must not be null.
        setUrl(datamartName, fieldName);
    }

    public void setUrl(String datamartName, String fieldName) {
        // Builds the url from the current typeCode field and does not update datamartName or
        // fieldName.
        this.url = datamartName + "." + typeCode.getShortName() + "/" + fieldName;
    }

    public void createComponent() {
        // Without a datamartName no component is created.
        if (datamartName != null) {
            component = PfxTextFieldWithAutoCompletion.createDatamartAutoCompletionProvider(
                    module.getProject(), partitionModel, typeCode, datamartName, fieldName);
            component.setName(name);
            // setText changes the field's editor document, which the IntelliJ platform permits
            // only inside a write action.
            WriteAction.run(() -> component.setText(value == null ? null : value.toString()));
            // Borrows a plain JTextField's preferred height so the field lines up with ordinary
            // text inputs, with a width of 150 pixels.
            component.setPreferredSize(new Dimension(150, new JTextField("").getPreferredSize().height));
        }
    }

    /**
     * Returns null both when the metadata has no datamart for typedId and when the client call
     * throws, so callers fall back to the raw id.
     */
    private static String getTableName(Module module, DefaultComboBoxModel<Partition> partitionModel, String typedId, TypeCode typeCode) {
        Partition partition = (Partition) partitionModel.getSelectedItem();
        try {
            Map<String, Object> datamart = MetadataComponent.getInstance(module).getMetadataInstance(partition).getMetasDatamartByTypedId(typeCode, typedId);
            if (datamart == null) {
                return null;
            }
            return (String) datamart.get("uniqueName");
        } catch (PfxClientException e) {
            return null;
        }
    }

    public Object getComponentValue() {
        return getComponent().getText();
    }

    public void addActionListener(final ActionListener listener) {
        getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
