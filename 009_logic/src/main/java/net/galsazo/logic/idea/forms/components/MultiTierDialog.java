/*
 * Edits a map of numeric scale keys to numeric values in a dialog, one InputTierLine per entry,
 * with unit labels supplied by the caller and repeated on every row. Data enters as a JSON string
 * or a BaseMap and is expanded into rows; getData builds a new BaseMap from the row texts. Rows
 * are added by the constructor, by the base dialog's Add Line action or during loading, and
 * removed through each row's remove button. doValidate requires every key and value to be a number
 * before the dialog accepts.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.util.ArrayList;
import java.util.Map;

import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jetbrains.annotations.Nullable;

public class MultiTierDialog extends VariableLineDialog {

    /**
     * The units are stored before any row is created, because each new row copies them into its
     * labels.
     */
    private String unitKey, unitValue;


    MultiTierDialog(String unitKey, String unitValue) {
        this.unitKey = unitKey;
        this.unitValue = unitValue;

        setTitle("MultiTier Input Dialog");
        // The list must exist before the first row is created, since row creation and
        // repaintDialog both read it.
        lines = new ArrayList<>();
        init();

        // Starts with one empty row; repaintDialog then disables that row's remove button because
        // it is the only row.
        newKeyValuePairLine();
        repaintDialog();
    }

    private InputTierLine newKeyValuePairLine() {
        // Adds the row's panel and the row object in the same order, keeping panel index and list
        // index equal, which the base removeLine relies on.
        InputTierLine tierLine = new InputTierLine(unitKey, unitValue);
        tierLine.addActionListenerRemoveLine(this::removeLine);
        linesPanel.add(tierLine.getMainPanel());
        lines.add(tierLine);
        return tierLine;
    }

    /**
     * Repaint dialog - update components size & positions.
     */
    @Override
    protected void repaintDialog() {
        // enable the remove button of the first line only if more than one line is defined
        InputTierLine line = getLineAt(0, InputTierLine.class);
        line.setRemoveLineButtonEnabled(lines.size() > 1);
        super.repaintDialog();
    }

    @Override
    protected InputTierLine addLine() {
        // Also reached from the Add Line button and from parseTierLine; the repaint updates the
        // first row's remove button state.
        InputTierLine tierLine = newKeyValuePairLine();
        repaintDialog(); // rebuild UI
        return tierLine;
    }

    /**
     * Validate that every scale key and value is a number.
     **/
    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // Starts from the base result and replaces it only when at least one field fails.
        ValidationInfo validationInfo = super.doValidate();
        String errors = null;
        for (DialogLine tierLine : lines) {
            // check key
            {
                InputTierLine line = (InputTierLine) tierLine;
                String key = line.getScaleKey();
                if (key == null) {
                    // trimToEmpty turns the initial null into an empty string so the first message
                    // does not begin with 'null'; messages are joined with HTML line breaks.
                    errors = StringUtils.trimToEmpty(errors) + "Scale key cannot be empty. <br>";
                } else if (!NumberUtils.isNumber(key)) {
                    errors = StringUtils.trimToEmpty(errors) + "Scale key '" + key + "' is not valid number. <br>";
                }
            }
            // check value
            {
                InputTierLine line = (InputTierLine) tierLine;
                String value = line.getScaleValue();
                if (value == null) {
                    errors = StringUtils.trimToEmpty(errors) + "Scale value cannot be empty. <br>";
                } else {
                    // parse number
                    if (!NumberUtils.isNumber(value)) {
                        errors = StringUtils.trimToEmpty(errors) + "Scale value '" + value + "'is not valid number. <br>";
                    }
                }
            }
        }
        // errors stays null only when every row passes, and then the base result is returned
        // unchanged.
        if (errors != null) {
            // create validation
            validationInfo = new ValidationInfo(errors);
        }
        return validationInfo;
    }

    @Override
    public void setData(Object data) {
        // Any other type, including null, is ignored and the current rows stay as they are.
        if (data instanceof String) setData((String) data);
        else if (data instanceof BaseMap) setData((BaseMap) data);
    }

    public void setData(String data) {
        // readMap gives null for a blank or unparsable string, which also leaves the current rows
        // untouched.
        setData(readMap(data));
    }

    public void setData(BaseMap map) {
        if (map != null) {
            // Clears the panel and the list together so their indices stay aligned before the rows
            // are rebuilt from the map entries.
            linesPanel.removeAll();
            lines.clear();
            map.entrySet().stream().forEach(e -> parseTierLine(e));
        }
    }

    private void parseTierLine(Map.Entry<String, Object> e) {
        // addLine repaints, so the first entry creates row zero before repaintDialog reads it.
        InputTierLine line = addLine();
        line.setScaleKey(e.getKey());
        Object value = e.getValue();
        line.setScaleValue(value == null ? null : value.toString());
    }

    @Override
    public BaseMap getData() {
        // Each row contributes its key and value as strings, in row order; nothing is converted to
        // a number here.
        BaseMap map = new BaseMap();
        for (DialogLine line : lines) {
            if (line instanceof InputTierLine) {
                InputTierLine keyValueLine = (InputTierLine) line;
                map.put(keyValueLine.getScaleKey(), keyValueLine.getScaleValue());
            }
        }
        return map;
    }
}
