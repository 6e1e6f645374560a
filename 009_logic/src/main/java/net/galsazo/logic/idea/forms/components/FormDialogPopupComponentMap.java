/*
 * Popup field whose value is a single map kept as JSON text. Factory methods pick the dialog class
 * and build its constructor arguments from the parameter. Filter dialogs receive the partition
 * selected in the combo box model, a TypeCode resolved from the parameter, and true. The
 * multi-tier dialog receives two unit strings split from the value hint. setData writes maps as
 * JSON, and getData parses the text back into a BaseMap.
 */
package net.galsazo.logic.idea.forms.components;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormDialogPopupComponentMap extends FormDialogPopupComponent {
    private static final Logger log = Logger.getInstance(FormDialogPopupComponentMap.class);

    /**
     * Unlike the parameter constructor, this one sets no initial value, so the caller supplies it
     * through setData.
     */
    public FormDialogPopupComponentMap(final String name, final Class nestedDialog, final Object... args) {
        super(name, nestedDialog, args);
    }

    public FormDialogPopupComponentMap(@NotNull ContextParameterIdea param, final Class clazz, final Object... args) {
        super(param.getName(), clazz, args );
        setData(param.getValue());
    }

    /**
     * The TypeCode here comes from the "typeCode" entry of the parameter config rather than from
     * the parameter's input type.
     */
    public static FormDialogPopupComponentMap createFilterBuilderFilterDialog(@NotNull ContextParameterIdea param, final DefaultComboBoxModel<Partition> partitionModel) {
        return new FormDialogPopupComponentMap(param, FilterBuilderFilterDialog.class,partitionModel.getSelectedItem(), getBuilderFilterDialogTypeCode(param), true);
    }

    private static TypeCode getBuilderFilterDialogTypeCode(ContextParameterIdea param) {
        final Object parameterConfig = param.getParameterConfig();
        // A config that is absent or not a Map skips straight to the exception below. Any short
        // name other than CUSTOMER or PRODUCT also falls through to it.
        if (parameterConfig != null && parameterConfig instanceof Map) {
            Map paramConfig = (Map) parameterConfig;
            String tc = (String) paramConfig.get("typeCode");
            switch (TypeCode.findByShortName(tc)) {
                case CUSTOMER:
                    return TypeCode.CUSTOMER;
                case PRODUCT:
                    return TypeCode.PRODUCT;
            }
        }

        throw new IllegalArgumentException("getBuilderFilterDialogTypeCode(): Context type unrecognized by Studio");
    }

    public static FormDialogPopupComponentMap createFilterDialog(@NotNull ContextParameterIdea param, final DefaultComboBoxModel<Partition> partitionModel) {
        return new FormDialogPopupComponentMap(param, FilterDialog.class,partitionModel.getSelectedItem(), getFilterDialogTypeCode(param), true);
    }

    private static TypeCode getFilterDialogTypeCode(ContextParameterIdea param) {
        // A type string that names no InputType constant makes valueOf throw before the switch is
        // reached.
        final InputType inputType = InputType.valueOf(param.getType());
        switch (inputType) {
            case PRODUCTGROUP:
                return TypeCode.PRODUCT;
            case CUSTOMERGROUP:
                return TypeCode.CUSTOMER;
            default:
                throw new IllegalArgumentException("Context type unrecognized by Studio");
        }
    }

    public static FormDialogPopupComponentMap createMultiTierDialog(@NotNull ContextParameterIdea param) {
        // The array is passed as the varargs array itself, so the dialog constructor receives
        // unitKey and unitValue as two separate arguments.
        return new FormDialogPopupComponentMap(param, MultiTierDialog.class, (Object[]) getMultiTierDialogArgs(param));
    }

    private static Object[] getMultiTierDialogArgs(ContextParameterIdea param) {
        String unitKey = null;
        String unitValue = null;
        final String valueHint = param.getValueHint();
        if (valueHint != null) {
            // Pattern.quote makes the carets literal instead of regex anchors. For example, the
            // hint "kg^^^EUR" gives key "kg" and value "EUR", while "kg" alone gives only the key
            // and leaves the value null.
            final String[] multitierUnits = valueHint.split( Pattern.quote( "^^^" ));
            if ( multitierUnits.length >= 1) {
                unitKey = multitierUnits[0];
            }
            if ( multitierUnits.length >= 2) {
                unitValue = multitierUnits[1];
            }
        }
        return new String[] {unitKey, unitValue};
    }

    public void setData(Object map) {
        // Anything that is not a Map clears the field by passing null.
        super.setData(map instanceof Map ? writeAsString(map) : null);
    }

    @Override
    public BaseMap getData() {
        return readMap(getText());
    }

    public static BaseMap readMap(final String str) {
        try {
            // Empty text yields null. Parse errors are logged and also yield null.
            return StringUtils.isEmpty(str) ? null : Utils.getObjectMapper().readValue(str, new TypeReference<BaseMap>() {});
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }
}
