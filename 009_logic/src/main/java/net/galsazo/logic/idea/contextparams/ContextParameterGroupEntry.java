/*
 * Edits a product or customer group context parameter as JSON text in a DialogPopupComponent that
 * opens FilterDialog. createComponent picks the type code from the input type and serializes the
 * stored value as the initial text. getComponentValue parses the text back into a map, and
 * listeners fire when the popup loses focus. Subclasses reuse the partition model and popup fields
 * and replace createComponent.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.galsazo.common.api.InputType;
import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.DialogPopupComponent;
import net.galsazo.logic.idea.ui.FilterDialog;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ContextParameterGroupEntry extends ContextParameterIdea<JPanel> {

    private static final Logger log = Logger.getInstance(ContextParameterGroupEntry.class);
    @JsonIgnore
    protected DefaultComboBoxModel<Partition> partitionModel;
    protected DialogPopupComponent dialogPopupComponent;

    @SuppressWarnings("unchecked")
    public ContextParameterGroupEntry(@NotNull ContextParameter parameter, DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter);
        this.partitionModel = partitionModel;
        dialogPopupComponent = null;
        setValue(value);
    }

    public void createComponent() {
        TypeCode typeCode;
        // type must name an InputType constant: PRODUCTGROUP maps to PRODUCT and CUSTOMERGROUP to
        // CUSTOMER, while any other constant throws, and an unknown name makes valueOf throw
        // IllegalArgumentException as well.
        switch (InputType.valueOf(type)) {
            case PRODUCTGROUP:
                typeCode = TypeCode.PRODUCT;
                break;
            case CUSTOMERGROUP:
                typeCode = TypeCode.CUSTOMER;
                break;
            default:
                throw new IllegalArgumentException("Context type unrecognized by Studio");
        }
        String stringValue = null;
        try {
            if (value != null) {
                // A null value, or a serialization failure that is only logged, leaves the initial
                // text null.
                stringValue = Util.getObjectMapper().writeValueAsString(value);
            }
        } catch (JsonProcessingException e) {
            log.warn("Cannot parse context parameter value", e);
        }
        // The partition selected in the shared model is captured once, when the component is
        // created.
        Partition partition = (Partition) partitionModel.getSelectedItem();
        dialogPopupComponent = new DialogPopupComponent(name, stringValue, FilterDialog.class.getName(), partition, typeCode, true);
        component = dialogPopupComponent.getMainPanel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getComponentValue() {
        // dialogPopupComponent is read directly, so createComponent must have run before this is
        // called.
        String resultString = dialogPopupComponent.getText();
        // Blank text means no value and returns null, and text that does not parse as a JSON map
        // is logged and also returns null.
        if (StringUtils.trimToNull(resultString) == null) {
            return null;
        }
        try {
            return Utils.getObjectMapper().readValue(resultString, Map.class);
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        // getComponent() is called before dialogPopupComponent is read, since that field is
        // assigned only in createComponent.
        getComponent();
        dialogPopupComponent.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
