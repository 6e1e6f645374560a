/*
 * Edits a filter-builder context parameter in the popup inherited from ContextParameterGroupEntry,
 * but opens FilterBuilderFilterDialog instead of FilterDialog. It takes the type code from the
 * typeCode entry of the parameter config rather than from the input type. Reading the value back
 * and listener handling are inherited.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.DialogPopupComponent;
import net.galsazo.logic.idea.ui.FilterBuilderFilterDialog;

import org.jetbrains.annotations.NotNull;

public class ContextParameterFilterBuilderEntry extends ContextParameterGroupEntry {

    private static final Logger log = Logger.getInstance(ContextParameterFilterBuilderEntry.class);

    public ContextParameterFilterBuilderEntry(@NotNull ContextParameter parameter, DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter, partitionModel);
    }

    @SuppressWarnings("unchecked")
    public void createComponent() {
        TypeCode typeCode = null;
        // Only CUSTOMER and PRODUCT are accepted. Any other lookup result, or a config that is
        // null or not a map, leaves typeCode null and ends in IllegalArgumentException.
        if (parameterConfig != null && parameterConfig instanceof Map) {
            Map paramConfig = (Map) parameterConfig;
            String tc = (String) paramConfig.get("typeCode");
            TypeCode typeCodeValue = TypeCode.findByShortName(tc);
            if (typeCodeValue == TypeCode.CUSTOMER) {
                typeCode = TypeCode.CUSTOMER;
            } else if (typeCodeValue == TypeCode.PRODUCT) {
                typeCode = TypeCode.PRODUCT;
            }
        }
        if (typeCode == null) {
            throw new IllegalArgumentException("Context type unrecognized by Studio");
        }
        String stringValue = null;
        try {
            if (value != null) {
                // A serialization failure is only logged, and the popup then opens with null text.
                stringValue = Util.getObjectMapper().writeValueAsString(value);
            }
        } catch (JsonProcessingException e) {
            log.warn("Cannot parse context parameter value", e);
        }
        Partition partition = (Partition) partitionModel.getSelectedItem();
        dialogPopupComponent = new DialogPopupComponent(name, stringValue, FilterBuilderFilterDialog.class.getName(), partition, typeCode, true);
        component = dialogPopupComponent.getMainPanel();
    }
}
