/*
 * Builds IntelliJ text fields that suggest and check entity identifiers against a server-side
 * partition. Static factories pick a TypeCode from the input type or the parameter name and build
 * a completion provider for it. They then fill the field with an initial value on the event thread
 * inside a write action. The constructor installs a ComponentValidator that calls doValidate.
 * doValidate fetches the typed key through the provider, shows the matched label in lookupLabel
 * and stores typedId, which getTypedId returns. The partition model is shared with the provider,
 * and no lookup happens while no partition is selected.
 */
package net.galsazo.logic.idea.autocompletion;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.forms.components.FormTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Singleline text-editor with added auto-completion features.
 * And validation features
 */
public class PfxTextFieldWithAutoCompletion extends FormTextFieldWithAutoCompletion implements Disposable {

    /**
     * Maps a parameter name to the entity type used for completion; getTypeCodeAutoCompletion
     * falls back to it when the input type is not product, customer or user. It is public, static
     * and mutable, so entries added elsewhere apply to every field created later.
     */
    public static HashMap<String, TypeCode> param2typeCode = new HashMap<>();

    static {
        param2typeCode.put("ProductSKU", TypeCode.PRODUCT);
        param2typeCode.put("Customer", TypeCode.CUSTOMER);
        param2typeCode.put("ClaimId", TypeCode.CLAIM);
        param2typeCode.put("ModelRecord", TypeCode.MODELRECORD);
        param2typeCode.put("SubmitterName", TypeCode.USER);
        param2typeCode.put("QuoteName", TypeCode.QUOTE);
        param2typeCode.put("RebateAgreementName", TypeCode.REBATEAGREEMENT);
        param2typeCode.put("RebateTypeName", TypeCode.REBATETYPE);
        param2typeCode.put("RebateRecordName", TypeCode.REBATERECORD);
        param2typeCode.put("ContractName", TypeCode.CONTRACT);
        param2typeCode.put("ContractTermTypeName", TypeCode.CONTRACTTERMTYPE);
        param2typeCode.put("sourceId", TypeCode.PRICERECORD);
        param2typeCode.put("DataChangeRequestName", TypeCode.DATACHANGEREQUEST);
        param2typeCode.put("PriceGridId", TypeCode.PRICEGRID);
        param2typeCode.put("PriceListId", TypeCode.PRICELIST);
        param2typeCode.put("ManualPriceListId", TypeCode.MANUALPRICELIST);
        param2typeCode.put("Model", TypeCode.PRICEOPTIMIZATIONMODEL);
        param2typeCode.put("ModelObject", TypeCode.MODELOBJECT);
        param2typeCode.put("CompensationName", TypeCode.COMPENSATION);
        param2typeCode.put("CompensationTypeName", TypeCode.COMPENSATIONCONDITIONTYPE);
        param2typeCode.put("CompensationRecordName", TypeCode.COMPENSATIONRECORD);
        param2typeCode.put("CustomForm", TypeCode.CUSTOM_FORM);
    }

    /**
     * Set by doValidate to the matched record's decimal id, a dot, then the type's short name. It
     * is null when the text is empty, nothing matched, the lookup failed or no partition is
     * selected.
     */
    protected String typedId;
    private final AbstractAutoCompletionProviderPfx provider;
    private JLabel lookupLabel;

    private DefaultComboBoxModel<Partition> partitionModel;

    public PfxTextFieldWithAutoCompletion(@NotNull final Project project, @NotNull final AbstractAutoCompletionProviderPfx provider,
            final DefaultComboBoxModel<Partition> partitionModel) {
        super(project, provider, true);
        this.provider = provider;
        this.partitionModel = partitionModel;
        this.lookupLabel = new JLabel();
        // Installed last so that lookupLabel, provider and partitionModel are assigned before
        // doValidate can run.
        installValidator();
    }

    public static PfxTextFieldWithAutoCompletion createComponent(@NotNull String name, String inputType, Object value, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        // Built under a read action; a name with no matching type raises IllegalArgumentException
        // from getTypeCodeAutoCompletion.
        PfxTextFieldWithAutoCompletion res = ReadAction.compute(()-> getTypeCodeAutoCompletion(project, name, inputType, partitionModel));
        if (res == null) {
            return null;
        }
        res.setName(name);
        // invokeAndWait blocks until setData has run on the event thread inside a write action, so
        // the returned field already holds the value.
        ApplicationManager.getApplication().invokeAndWait(()-> WriteAction.run( ()-> res.setData(value)));
        return res;
    }

    public PfxTextFieldWithAutoCompletion(@NotNull final Project project,
                                          @NotNull final AbstractAutoCompletionProviderPfx provider, @NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull TypeCode typeCode, String fieldName, String label) {
        // Delegates to the base constructor, which also installs the validator.
        this(project, provider, partitionModel);
        this.partitionModel = partitionModel;
    }

    public static PfxTextFieldWithAutoCompletion createPfxTextFieldWithAutoCompletion(@NotNull final Project project,
                                                                           @NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull TypeCode typeCode) {
        // Only the first identifier field name is used for lookup and completion.
        var fieldName = typeCode.getIdentifierFieldNames()[0];
        var label = typeCode.getLabelFieldName();
        var labelFieldName2 = typeCode.getLabelFieldName2();
        var icon = PFXIcons.getTypeCodeIcon(typeCode);
        var provider = new AutoCompletionProviderPriceBuilder(partitionModel, typeCode, fieldName, label, labelFieldName2, icon);
        var res = new PfxTextFieldWithAutoCompletion(project, provider, partitionModel, typeCode, fieldName, label);
        // A type whose identifier field is "id" gets a numeric field.
        if ("id".equals(fieldName)) {
            res.setNumeric(true);
        }
        return res;
    }

    public static PfxTextFieldWithAutoCompletion getTypeCodeAutoCompletion(Project project, String name, String inputType, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        TypeCode typeCode;
        // The input type takes priority over the name: PRODUCT, CUSTOMER and USER map directly.
        // Any other input type, null included, falls back to param2typeCode. For example, name
        // "ClaimId" with any other input type gives TypeCode.CLAIM.
        if (InputType.PRODUCT.name().equals(inputType)) typeCode = TypeCode.PRODUCT;
        else if (InputType.CUSTOMER.name().equals(inputType)) typeCode = TypeCode.CUSTOMER;
        else if (InputType.USER.name().equals(inputType)) typeCode = TypeCode.USER;
        else typeCode = param2typeCode.get(name);

        if (typeCode != null) {
            return createPfxTextFieldWithAutoCompletion(project, partitionModel, typeCode);
        }

        throw new IllegalArgumentException("getTypeCodeAutoCompletion(): could not create component for " + name);
    }

    public static PfxTextFieldWithAutoCompletion createDatamartAutoCompletionProvider(@NotNull final Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull final TypeCode typeCode, @NotNull final String datamartName, @NotNull final String fieldName, Object value) {
        // Uses a provider over the given datamart and field rather than the type-based one, then
        // sets the initial value the same blocking way as createComponent.
        var res = new PfxTextFieldWithAutoCompletion(project, new AutoCompletionProviderPriceAnalyzer(partitionModel, typeCode, datamartName, fieldName, PFXIcons.getTypeCodeIcon(typeCode)), partitionModel);
        ApplicationManager.getApplication().invokeAndWait(()-> WriteAction.run( ()-> res.setData(value)));
        return res;
    }

    @Override
    public JLabel getHelperComponent() {
        return lookupLabel;
    }

    public Long getLong() {
        try {
            // Empty or null text, decimals and numbers outside long range all yield null.
            return Long.parseLong(this.getText());
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    public void installValidator() {
        // doValidate is registered as both the regular and the focus-loss validator.
        new ComponentValidator(getProject()).withValidator(this::doValidate).withFocusValidator(this::doValidate).installOn(this);
    }

    public ValidationInfo doValidate() {
        // validate content and notify
        String searchKey = this.getText();
        // Cleared first so a skipped or failed lookup never leaves an earlier match in place.
        typedId = null;
        String msg = null;
        String lookup = "";
        if (!StringUtils.isEmpty(searchKey)) {
            try {
                Partition partition = (Partition) partitionModel.getSelectedItem();

                if (partition != null) {
                    // Only the first fetched record counts as the match.
                    List<BaseMap> res = provider.fetch(searchKey, true);

                    if (!res.isEmpty()) {
                        // The helper label shows the first record's value of the provider's field
                        // name.
                        lookup = res.get(0).getStringValue(provider.fieldName);
                        typedId = res.get(0).getDecimalValue("id") + "." + provider.getTypeCode().getShortName();
                    } else {
                        // An empty result becomes an error naming the selected partition and its
                        // environment.
                        msg = "not found in [" + partition.getNameAndEnv() + "]";
                    }
                }
            } catch (PfxClientException e) {
                // A client failure becomes the message, and typedId stays null.
                msg = ExceptionUtil.getAdvancedMessage(e);
            }
        }
        lookupLabel.setText(lookup);
        // The label is drawn in the error colour whenever typedId is null, including for empty
        // text, where the label is blank anyway.
        lookupLabel.setForeground(typedId == null ? JBUI.CurrentTheme.Validator.errorBorderColor() : JBColor.BLACK);
        // A null result means valid, so empty text and an unselected partition both pass
        // validation.
        return msg == null ? null : new ValidationInfo(msg, this);
    }

    public void reset() {
        typedId = null;
        // The stored id is cleared here directly rather than left to the next validation.
        setText(null);
    }

    public String getTypedId() {
        return typedId;
    }

    public AbstractAutoCompletionProviderPfx getAutoCompletionProviderPfx() {
        return provider;
    }

    @Override
    public void dispose() {
    }
}
