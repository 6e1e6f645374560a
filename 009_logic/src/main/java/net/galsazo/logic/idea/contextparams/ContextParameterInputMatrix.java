package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.DialogPopupComponent;
import net.galsazo.logic.idea.ui.InputMatrixDialog;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Edits a matrix value, a list parsed from JSON, through a popup dialog component. The constructor
 * runs setValue so the value is always a List or null. createComponent serialises it to JSON for
 * the popup and passes in the column definitions from the config. getComponentValue parses the
 * popup's text back into a List. It and addActionListener rely on the popup existing, which
 * getComponent ensures.
 */
public class ContextParameterInputMatrix extends ContextParameterIdea<JPanel> {
    private static final Logger log = Logger.getInstance(ContextParameterInputMatrix.class);
    private static final String COLUMNS = "columns";

    private DialogPopupComponent dialogPopupComponent = null;

    public ContextParameterInputMatrix(@NotNull ContextParameter parameter) {
        super(parameter);
        // The copy constructor assigned value directly, so this call turns a JSON string into a
        // List or drops any other type.
        setValue(value);
    }

    @Override
    public void createComponent() {
        String stringValue = null;
        try {
            if (value != null) {
                // A serialisation failure is only logged, and the popup then opens with no initial
                // text.
                stringValue = Util.getObjectMapper().writeValueAsString(value);
            }
        } catch (JsonProcessingException e) {
            log.warn("Cannot parse context parameter value", e);
        }
        List columns = new ArrayList();
        if (parameterConfig != null) {
            // Columns are read from the "columns" entry of a map config. Without any config the
            // column list stays empty.
            columns.addAll((ArrayList) ((Map) parameterConfig).get(COLUMNS));
        }

        this.dialogPopupComponent = new DialogPopupComponent(name, stringValue, InputMatrixDialog.class.getName(), columns);
        component = dialogPopupComponent.getMainPanel();
    }

    @Override
    public Object getComponentValue() {
        String resultString = dialogPopupComponent.getComponent().getText();
        // Blank or whitespace-only text means no value and gives null.
        if (StringUtils.trimToNull(resultString) == null) return null;
        try {
            return Utils.getObjectMapper().readValue(resultString, List.class);
        } catch (IOException e) {
            // Text that is not a JSON list is logged as an error and gives null instead of
            // throwing.
            log.error(e);
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            try {
                // For example, the string "[{\"a\":1}]" becomes a list holding one map. Text that
                // cannot be parsed leaves the value null.
                this.value = Util.getObjectMapper().readValue((String) value, List.class);
            } catch (IOException e) {
                log.warn("Cannot parse context parameter value", e);
                this.value = null;
            }
        } else if (value instanceof List) {
            this.value = value;
        } else {
            this.value = null;
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Forces the popup to be created, since dialogPopupComponent stays null until
        // createComponent runs.
        getComponent();
        dialogPopupComponent.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Losing focus is reported as an action event. Its id 1001 is
                // ActionEvent.ACTION_PERFORMED.
                listener.actionPerformed(new ActionEvent(e.getSource(), 1001, null));
            }
        });
    }
}
