/*
 * A dialog of editable rows, each pairing a locale ID with a localized label, that converts
 * between those rows and a BaseMap. setData takes a map, or a string parsed with readMap, and
 * rebuilds the rows from it; getData collects the rows back into a map. Validation checks each
 * row, then allows at most one row with a blank locale.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.ui.ValidationInfo;

import java.util.ArrayList;
import java.util.Map;

import net.galsazo.logic.idea.forms.components.DialogLine;
import net.galsazo.logic.idea.forms.components.VariableLineDialog;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class LabelLocalizationDialog extends VariableLineDialog {

    public LabelLocalizationDialog() {
        lines = new ArrayList<>();
        init();
        newKeyValuePairLine();
        repaintDialog();
    }

    private LabelLocalizationLine newKeyValuePairLine() {
        LabelLocalizationLine line = new LabelLocalizationLine();
        line.addActionListenerRemoveLine(e -> removeLine(e));
        linesPanel.add(line.getMainPanel());
        this.lines.add(line);
        return line;
    }

    @Override
    protected void repaintDialog() {
        // With only one row, its remove button is disabled, so the user cannot remove the last row
        // through it.
        LabelLocalizationLine fl0 = getLineAt(0, LabelLocalizationLine.class);
        fl0.setRemoveLineButtonEnabled(lines.size() > 1);
        super.repaintDialog();
    }


    @Override
    protected LabelLocalizationLine addLine() {
        LabelLocalizationLine line = newKeyValuePairLine();
        repaintDialog();
        return line;
    }

    @Override
    public BaseMap getData() {
        BaseMap map = new BaseMap();

        for (DialogLine line : lines) {
            LabelLocalizationLine l = (LabelLocalizationLine) line;
            map.put(l.getLocaleText(), l.getLocalizedLabelText());
        }
        return map;
    }


    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        int numDefaultLocale = 0;
        for (DialogLine dialogLine : lines) {
            LabelLocalizationLine fl = (LabelLocalizationLine) dialogLine;
            // A row's own validation error is reported before the default-locale count is checked.
            ValidationInfo validationInfo = fl.doValidate();

            if (validationInfo != null) {
                return validationInfo;
            }
            // A blank or whitespace-only locale counts as the default; for rows "", " " and "de",
            // the count reaches 2 at the second row and the error is returned.
            if (StringUtils.trimToNull(fl.getLocaleText()) == null) {
                numDefaultLocale++;
            }
            if (numDefaultLocale > 1) {
                return new ValidationInfo("Only one default locale ID (the empty one) can be present. <br>");
            }
        }
        return null;
    }

    @Override
    public void setData(Object data) {
        // Any non-String value, including null, goes to the map overload, which ignores null.
        if (data instanceof String) {
            setData((String) data);
        } else {
            setData((BaseMap) data);
        }
    }

    private void setData(String data) {
        // A null or blank string leaves the existing rows unchanged.
        if (StringUtils.trimToNull(data) != null) {
            setData(readMap(data));
        }
    }

    private void setData(BaseMap map) {
        if (map != null) {
            // The panel and the list are cleared together so they stay in step; each entry is then
            // added through addLine, which repaints.
            linesPanel.removeAll();
            lines.clear();
            map.entrySet().stream().forEach((it) -> parseLocaleLine(it));
        }
    }

    private void parseLocaleLine(Map.Entry<String, Object> it) {
        LabelLocalizationLine line = addLine();
        line.setLocaleText(it.getKey());
        // Each value is cast to String, so a non-string value throws ClassCastException.
        line.setLocalizedLabel((String) it.getValue());
    }

}
