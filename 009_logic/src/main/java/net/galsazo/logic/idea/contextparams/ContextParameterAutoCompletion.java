/*
 * Context parameter whose editor is a text field with auto-completion, chosen by the parameter
 * name. createIfPossible decides whether a parsed parameter gets this editor. createComponent asks
 * getTypeCodeAutoCompletion for a name-specific field under a read action and fills in the current
 * value under a write action. Each field gets the project and the shared partition model, so its
 * suggestions follow the partition selected in that model. getComponentValue parses the text as an
 * Integer for integer entries and returns the raw text otherwise. Listeners are told when the
 * field loses focus.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;

import org.jetbrains.annotations.NotNull;

public class ContextParameterAutoCompletion extends ContextParameterIdea<PfxTextFieldWithAutoCompletion> {

    /**
     * Partition selection shared with the surrounding UI and passed to the completion factory;
     * like the project, it is kept out of JSON.
     */
    @JsonIgnore
    DefaultComboBoxModel<Partition> partitionModel;

    @JsonIgnore
    Project project;

    /**
     * Defaults to a string entry with no label and no default value.
     */
    public ContextParameterAutoCompletion(@NotNull String name, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        this(InputType.STRINGUSERENTRY, name, null, null, project, partitionModel);
    }

    public ContextParameterAutoCompletion(InputType inputType, @NotNull String name, String label, Object defaultValue, @NotNull Project project, DefaultComboBoxModel<Partition> partitionModel) {
        super(inputType, name, label, defaultValue);
        this.project = project;
        this.partitionModel = partitionModel;
    }

    private ContextParameterAutoCompletion(@NotNull ContextParameter parameter, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter);
        this.project = project;
        this.partitionModel = partitionModel;
    }

    /**
     * Accepts only the twelve names listed and returns null for any other; ClaimId, ModelRecord,
     * QuoteName and DataChangeRequestName are mapped by getTypeCodeAutoCompletion but are not
     * accepted here.
     */
    public static ContextParameterAutoCompletion createIfPossible(@NotNull ContextParameter parameter, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        switch (parameter.getName()) {
            case "ProductSKU":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "Customer":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "PriceGridId":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "PriceListId":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "ManualPriceListId":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "SubmitterName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "RebateAgreementName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "RebateTypeName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "RebateRecordName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "ContractName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "ContractTermTypeName":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            case "sourceId":
                return new ContextParameterAutoCompletion(parameter, project, partitionModel);
            default:
                return null;
        }
    }

    @Override
    public void createComponent() {
        // The field is created inside a read action; if the name has no provider, component stays
        // null and the method returns without naming it or setting text.
        component = ReadAction.compute(() -> getTypeCodeAutoCompletion(project, name, partitionModel));
        if (component == null) {
            return;
        }
        component.setName(name);
        // The text is set inside a write action; a null value sets null text, and any other value
        // is shown through toString, so 42 becomes "42".
        WriteAction.run(() -> component.setText(value == null? null : value.toString()));
    }

    @Override
    public Object getComponentValue() {
        String stringValue = getComponent().getText();

        // type is compared with the enum constant's name, so only INTEGERUSERENTRY parameters are
        // parsed; every other type returns the raw text.
        if (InputType.INTEGERUSERENTRY.name().equals(type)) {
            return getNumberValue(stringValue);
        } else {
            return stringValue;
        }
    }

    /**
     * "15" gives 15, while null, "", "1.5", "abc" or a number outside the int range give null
     * instead of throwing.
     */
    public Number getNumberValue(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    /**
     * Maps each of the sixteen known names to its completion-field factory; an unknown name falls
     * out of the switch and returns null.
     */
    public static PfxTextFieldWithAutoCompletion getTypeCodeAutoCompletion(Project project, String name, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        switch (name) {
            case "ProductSKU":
                return PfxTextFieldWithAutoCompletion.createProductAutoCompletionProvider(project, partitionModel);
            case "Customer":
                return PfxTextFieldWithAutoCompletion.createCustomerAutoCompletionProvider(project, partitionModel);
            case "PriceGridId":
                return PfxTextFieldWithAutoCompletion.createPriceGridAutoCompletionProvider(project, partitionModel);
            case "PriceListId":
                return PfxTextFieldWithAutoCompletion.createPriceListAutoCompletionProvider(project, partitionModel);
            case "ManualPriceListId":
                return PfxTextFieldWithAutoCompletion.createManualPriceListAutoCompletionProvider(project, partitionModel);
            case "ClaimId":
                return PfxTextFieldWithAutoCompletion.createClaimAutoCompletionProvider(project, partitionModel);
            case "ModelRecord":
                return PfxTextFieldWithAutoCompletion.createModelRecordAutoCompletionProvider(project, partitionModel);
            case "SubmitterName":
                return PfxTextFieldWithAutoCompletion.createUserAutoCompletionProvider(project, partitionModel);
            case "QuoteName":
                return PfxTextFieldWithAutoCompletion.createQuoteAutoCompletionProvider(project, partitionModel);
            case "RebateAgreementName":
                return PfxTextFieldWithAutoCompletion.createRebateAgreementAutoCompletionProvider(project, partitionModel);
            case "RebateTypeName":
                return PfxTextFieldWithAutoCompletion.createRebateTypeAutoCompletionProvider(project, partitionModel);
            case "RebateRecordName":
                return PfxTextFieldWithAutoCompletion.createRebateRecordAutoCompletionProvider(project, partitionModel);
            case "ContractName":
                return PfxTextFieldWithAutoCompletion.createContractAutoCompletionProvider(project, partitionModel);
            case "ContractTermTypeName":
                return PfxTextFieldWithAutoCompletion.createContractTermTypeAutoCompletionProvider(project, partitionModel);
            case "sourceId":
                return PfxTextFieldWithAutoCompletion.createPriceRecordSourceIdAutoCompletionProvider(project, partitionModel);
            case "DataChangeRequestName":
                return PfxTextFieldWithAutoCompletion.createDataChangeRequestAutoCompletionProvider(project, partitionModel);
        }
        return null;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // The listener fires each time the field loses focus rather than on each edit; the event
        // carries the focus source, the ACTION_FIRST id and no command string.
        getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, null));
            }
        });
    }
}
