/*
 * Edits an ordered map from numeric scale keys to numeric values, one InputTierLine per entry.
 * Lines come from the constructor's first empty line, from addLine, or from setContent, which
 * replaces all lines with those read from a JSON object. repaintDialog keeps the first line's
 * remove button disabled while it is the only line. doValidate checks every line as a number
 * before the result is accepted, and getResult writes the lines back as a JSON object in line
 * order.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ValidationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.galsazo.logic.core.Utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jetbrains.annotations.Nullable;

public class MultiTierDialog extends VariableLineDialog {

    private static final Logger log = Logger.getInstance(LabelLocalizationDialog.class);

    private String unitKey;
    private String unitValue;

    MultiTierDialog(String unitKey, String unitValue) {
        this.unitKey = unitKey;
        this.unitValue = unitValue;
        setTitle("MultiTier Input Dialog");
        // The line list is set before init and before the first line is added, since both
        // newKeyValuePairLine and repaintDialog use it.
        setLines(new ArrayList<>());
        init();
        newKeyValuePairLine();
        repaintDialog();
    }

    private InputTierLine newKeyValuePairLine() {

        InputTierLine line = new InputTierLine(this.unitKey, this.unitValue);
        // Each new line's remove button is wired to the dialog's removeLine.
        line.addActionListenerRemoveLine(this::removeLine);
        getLinesPanel().add(line.getMainPanel());
        getLines().add(line);
        return line;
    }

    @Override
    protected void repaintDialog() {
        InputTierLine firstLine = getLineAt(0, InputTierLine.class);
        // With one line its remove button is off, so the dialog never ends up with zero lines
        // through that button.
        firstLine.setRemoveLineButtonEnabled(getLines().size() > 1);
        super.repaintDialog();
    }

    @Override
    protected InputTierLine addLine() {
        InputTierLine line = newKeyValuePairLine();
        repaintDialog();
        return line;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {

        ValidationInfo validationInfo = super.doValidate();

        String errorTxt = null;

        // Messages from all lines are joined with <br> separators; trimToEmpty turns the first
        // null into an empty string.
        for (DialogLine dialogLine : getLines()) {
            InputTierLine tierLine = (InputTierLine) dialogLine;
            String scaleKey = tierLine.getScaleKey();

            if (scaleKey == null) {
                errorTxt = StringUtils.trimToEmpty(errorTxt) + "Scale key cannot be empty. <br>";
            } else if (!NumberUtils.isNumber(scaleKey)) {
                errorTxt = StringUtils.trimToEmpty(errorTxt) + "Scale key '" + scaleKey + "' is not valid number. <br>";
            }

            String scaleValue = tierLine.getScaleValue();
            if (scaleValue == null) {
                errorTxt = StringUtils.trimToEmpty(errorTxt) + "Scale value cannot be empty. <br>";
            } else if (!NumberUtils.isNumber(scaleValue)) {
                errorTxt = StringUtils.trimToEmpty(errorTxt) + "Scale value '" + scaleValue + "'is not valid number. <br>";
            }
        }

        if (errorTxt != null) {
            // Any message replaces whatever the superclass validation returned.
            validationInfo = new ValidationInfo(errorTxt);
        }

        return validationInfo;
    }

    @Override
    void setContent(Object content) {
        if (content == null || !(content instanceof String)) {
            return;
        }

        String jsonStr = StringUtils.trimToNull((String) content);
        if (jsonStr == null) {
            return;
        }

        try {
            ObjectNode root = Utils.getObjectMapperUnsorted().readValue(jsonStr, ObjectNode.class);
            if (root != null) {
                // Existing lines are cleared only after parsing succeeds; on an IOException the
                // current lines stay and the error is logged.
                getLinesPanel().removeAll();
                getLines().clear();

                // Each field becomes one line through addLine, so listeners and the remove-button
                // state are set as for a user-added line.
                root.fields().forEachRemaining(this::parseTierLine);
            }
        } catch (IOException e) {
            log.error(e);
        }
    }

    private void parseTierLine(Map.Entry<String, JsonNode> jsonNode) {
        InputTierLine line = addLine();

        line.setScaleKey(jsonNode.getKey());
        // asText turns a JSON number such as 5 into the text "5".
        line.setScaleValue(jsonNode.getValue().asText());
    }

    @Override
    public String getResult() {

        Map<String, String> tiersMap = new LinkedHashMap<>();

        for (DialogLine line : getLines()) {
            if (line instanceof InputTierLine) {
                InputTierLine itl = (InputTierLine) line;
                // LinkedHashMap keeps line order; a repeated key keeps its first position but
                // takes the later line's value.
                tiersMap.put(itl.getScaleKey(), itl.getScaleValue());
            }
        }

        try {
            return Utils.getObjectMapperUnsorted().writeValueAsString(tiersMap);
        } catch (JsonProcessingException e) {
            log.error(e);
            // Serialization failure returns null.
            return null;
        }
    }

}
