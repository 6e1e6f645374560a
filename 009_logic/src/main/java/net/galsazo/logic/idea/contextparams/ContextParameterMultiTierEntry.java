package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.DialogPopupComponent;
import net.galsazo.logic.idea.ui.MultiTierDialog;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Edits a multi-tier value, held as a JSON object, through a popup dialog component.
 * createComponent serialises the current value to JSON and passes in two unit labels taken from
 * the value hint. getComponentValue parses the popup's text back into a Map. It and
 * addActionListener need the popup to exist, which getComponent guarantees.
 */
public class ContextParameterMultiTierEntry extends ContextParameterIdea<JPanel> {
    private static final Logger log = Logger.getInstance(ContextParameterMultiTierEntry.class);

    private DialogPopupComponent dialogPopupComponent = null;

    public ContextParameterMultiTierEntry(@NotNull ContextParameter parameter) {
        super(parameter);
        // The copy constructor assigned value directly, so the value is passed through setValue
        // once here.
        setValue(value);
    }

    @Override
    public void createComponent() {
        String stringValue = null;
        try {
            if (value != null) {
                // If serialisation fails, a warning is logged and the popup starts with no text.
                stringValue = Util.getObjectMapper().writeValueAsString(value);
            }
        } catch (JsonProcessingException e) {
            log.warn("Cannot parse context parameter value", e);
        }

        String unitKey = null;
        String unitValue = null;
        if (valueHint != null) {
            // Pattern.quote is needed because ^ is a regex anchor. For example, "kg^^^EUR" gives
            // unitKey "kg" and unitValue "EUR", and a hint without the separator fills only
            // unitKey.
            String[] multitierUnits = valueHint.split(Pattern.quote("^^^"));
            if (multitierUnits.length >= 1) {
                unitKey = multitierUnits[0];
            }
            if (multitierUnits.length >= 2) {
                unitValue = multitierUnits[1];
            }
        }

        this.dialogPopupComponent = new DialogPopupComponent(name, stringValue, MultiTierDialog.class.getName(), unitKey, unitValue);
        component = dialogPopupComponent.getMainPanel();
    }

    @Override
    public Object getComponentValue() {
        String resultString = dialogPopupComponent.getComponent().getText();
        // Blank text means no value and gives null.
        if (StringUtils.trimToNull(resultString) == null) return null;
        try {
            return Utils.getObjectMapper().readValue(resultString, Map.class);
        } catch (IOException e) {
            // Text that is not a JSON object is logged as an error and gives null.
            log.error(e);
            return null;
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Creates the popup if needed, since dialogPopupComponent is set only in createComponent.
        getComponent();
        dialogPopupComponent.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Losing focus on the popup's field is reported as ACTION_PERFORMED (id 1001).
                listener.actionPerformed(new ActionEvent(e.getSource(), 1001, null));
            }
        });
    }
}
