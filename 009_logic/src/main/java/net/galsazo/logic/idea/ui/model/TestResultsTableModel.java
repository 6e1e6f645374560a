/*
 * Backs a seven-column table of formula test results, one row per FormulaErrorElementResult, with
 * a text filter that narrows the rows. The constructor parses trace information from the same
 * list, so the duration column and getDurationDesc can look up timing by element name. getValueAt
 * turns each row into one of these: a warnings list, a name, a raw result, a formatted result, a
 * type icon or a duration. The warning column reaches the default branch and yields null.
 * Formatting scales percentages and appends a currency code or a unit suffix to numeric results.
 */
package net.galsazo.logic.idea.ui.model;

import com.intellij.icons.AllIcons;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.common.api.FieldFormatType;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.util.TraceInfo;

import org.jetbrains.annotations.NotNull;

public class TestResultsTableModel extends AbstractFilterTableModel<FormulaErrorElementResult> {

    private final static String[] COLUMNS = {"", "Name", "Result(Raw)", "Result", "", "Warning", "Duration"};

    /**
     * Multiplier for PERCENT values, so a stored fraction of 0.125 is shown as 12.500 %.
     */
    private final BigDecimal PERCENT_FACTOR = new BigDecimal(100);

    /**
     * Private and assigned only in the constructor, so it always reflects the initial result list.
     */
    private TraceInfo traceInfo;


    public TestResultsTableModel(List<FormulaErrorElementResult> results) {
        // A null list is replaced by an empty one, so the base model gets a non-null list.
        super(COLUMNS, results == null ? new ArrayList<>() : results);
        traceInfo = TraceInfo.parseTraceInfo(results);
    }


    @Override   // 0 - warnings list, 4 - icon, 6 - relative duration
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
                return List.class;
            case 4:
                return Icon.class;
            case 6:
                return Float.class;
            default:
                return String.class;
        }
    }


    private Icon resolveIcon(FormulaErrorElementResult resultElement) {
        // return Icon dependent to given FormulaErrorElementResult Object
        Icon icon = AllIcons.General.Ellipsis;

        // Trace elements take precedence, so a trace element of MATRIX type still gets the watch
        // icon; every other row falls back to the ellipsis.
        if (resultElement.isTraceElement()) {
            icon = AllIcons.Debugger.AddToWatch;
        }
        else if (CalculationResultType.MATRIX.name().equals(resultElement.getResultType())) {
            icon = AllIcons.Nodes.DataTables;
        }
        return icon;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FormulaErrorElementResult resultElement = getRowValue(rowIndex);

        if (resultElement == null) {
            return null;
        }
        switch (columnIndex) {
            case 0:
                return resultElement.getWarnings(); // return warnings as List<String> for better processing in Cell Renderer
            case 1:
                return resultElement.getElementName();
            case 2:
                // Hyperlink results keep their raw object; all other results are shown by their
                // string form.
                return resultElement.isHyperLink() ? resultElement.getElementResult() : resultElement.getElementResultStr();
            case 3:
                return applyFormatting(resultElement);
            case 4:
                return resolveIcon(resultElement);
            case 6:
                // The duration comes from the trace info, looked up by element name, not from the
                // row object.
                return traceInfo.getDurationTime(resultElement.getElementName());
            default:
                return null;
        }
    }


    /**
     * Only numeric raw values with a known format type are reformatted; anything else returns the
     * same value that column 2 shows. Converting through toString keeps a Double such as 0.1 as
     * its printed digits rather than its binary expansion.
     */
    private Object applyFormatting(@NotNull FormulaErrorElementResult result) {
        Object rawResult = result.getElementResult();
        Object elementResult = result.isHyperLink() ? rawResult : result.getElementResultStr();
        FieldFormatType type = FieldFormatType.get(result.getFormatType()); // get format type descriptor
        if (type != null && rawResult instanceof Number) {   // apply format on Numeric value
            Number number = (Number) rawResult;
            elementResult = new BigDecimal(number.toString());
            switch (type) {
                case MONEY:
                case NUMERIC:
                case NUMERIC_LONG:
                    if (result.getSuffix() != null) {
                        // Adding a String to the Object turns the result into a String: 5 with
                        // suffix kg gives "5 kg". Without a suffix, the BigDecimal itself is
                        // returned.
                        elementResult += (" " + result.getSuffix()); // append suffix if exists
                    }
                    break;
                // Currency types - append Currency Code
                case MONEY_CHF:
                case MONEY_EUR:
                case MONEY_GBP:
                case MONEY_JPY:
                case MONEY_PLN:
                case MONEY_USD:
                    // Drops the six-character MONEY_ prefix, so with the default enum toString,
                    // MONEY_EUR appends " EUR" to the number.
                    elementResult += (" " + type.toString().substring(6));
                    break;
                case PERCENT:
                    // The cast holds because elementResult was set to a BigDecimal above; 0.125
                    // gives "12.500 %", keeping the input's scale.
                    elementResult = ((BigDecimal) elementResult).multiply(PERCENT_FACTOR) + " %";
                    break;
                // Other format types return the plain BigDecimal with no suffix.
                default:
                    break;
            }
        }
        return elementResult;
    }


    /**
     * Joins the warnings with the platform path separator, so [a, b] gives a/b on Unix-like
     * systems; a null list throws.
     */
    public static String getWarnings(List<String> warnings) {
        return String.join(File.separator, warnings);
    }


    @Override
    public void filter(String filter) {
        // Lowercases the filter and splits it on whitespace; each row then matches by its name or
        // by the toString of its raw result, not by the display string.
        String[] words = filter.toLowerCase().split("\\s+");

        // Rebuilds the visible subset from the full list on every call, so successive filters do
        // not narrow each other.
        filteredItems.clear();

        Iterator<FormulaErrorElementResult> it = items.iterator();
        while (it.hasNext()) {
            FormulaErrorElementResult resultElement = it.next();

            final String elementName = resultElement.getElementName() == null ? "" : resultElement.getElementName();
            final String elementResult = resultElement.getElementResult() == null ? "" : resultElement.getElementResult().toString();

            if (isAccepted(words, elementName) || isAccepted(words, elementResult)) {
                filteredItems.add(resultElement);
            }
        }

        // Notifies listeners only after the whole subset is rebuilt.
        fireTableDataChanged();
    }


    public String getDurationDesc(@NotNull String elementName) {
        return traceInfo.getDurationDesc(elementName);
    }


    /**
     * Returns the full list and ignores the current filter.
     */
    public Iterable<FormulaErrorElementResult> getItems() {
        return items;
    }
}
