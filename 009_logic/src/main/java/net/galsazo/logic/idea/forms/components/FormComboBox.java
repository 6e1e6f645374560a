/*
 * Swing combo box used as a form field whose items are raw keys or, when a labels map is given,
 * PairedItem objects built from each key's label and the key. setData converts incoming data the
 * same way before selecting it, by an enum valueOf lookup or by label wrapping, and sets a flag
 * that keeps contentsChanged quiet meanwhile. getData reverses this: it unwraps PairedItem
 * selections through getValue and trims strings to null. Data listeners run as focus listeners
 * that fire an ActionEvent on focus loss unless a registered ComponentValidator reports a problem.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;

import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * This class accepts paired items or objects as elements.
 * When a labels map is present, items are wrapped into paired items of key and label;
 * getData always returns the key.
 */
public class FormComboBox extends ComboBox<Object> implements FormComponent {

    /**
     * When true, a String selection passes through StringUtils.trimToNull, so " a " becomes "a"
     * and "" or "  " becomes null.
     */
    private boolean trimToNull = true; // for empty strings
    /**
     * Set only by setModel(Class); while it is non-null, setData turns String data into the
     * matching constant.
     */
    private Class enumClass;
    private Map labels;
    /**
     * Keeps the FocusAdapter made for each ActionListener so removeDataListener can remove that
     * same adapter; adding a listener already present reuses its adapter.
     */
    private final Map<ActionListener, FocusListener> dataListeners = new HashMap<>();
    /**
     * True only while setData calls setSelectedItem.
     */
    boolean doNotRaiseActionEvent = false;

    public FormComboBox() {
        this(null);
    }

    public FormComboBox(String name) {
        setName(name);
    }

    public FormComboBox(@NotNull Object[] items, boolean showEmptyLine) {
        this(items, showEmptyLine, null);
    }

    public FormComboBox(@NotNull Object[] items, boolean showEmptyLine, Map labels) {
        super(adjustItems(items, showEmptyLine, labels));
        this.labels = labels;
    }

    public FormComboBox(@NotNull ContextParameterIdea param, boolean showEmptyLine) {
        super(adjustItems(
                getItems(param),
                showEmptyLine,
                getLabels(param)
        ));
        // labels are read from the parameter config
        setName(param.getName());
        Object config = param.getParameterConfig();
        this.labels = config instanceof BaseMap ? (Map) ((BaseMap) config).getMapValue("labels") : null;
        // Runs after labels is assigned, so the initial value is wrapped like the items.
        setData(param.getValue());
    }

    private static Object[] getItems(ContextParameterIdea param) {
        List<Object> valueOptions = param.getValueOptions();
        return valueOptions.toArray(new Object[valueOptions.size()]);
    }

    private static Map<String, Object> getLabels(ContextParameterIdea param) {
        Object parameterConfig = param.getParameterConfig();
        return parameterConfig instanceof Map ? (Map<String, Object>) ((Map) parameterConfig).get("labels") : null;
    }

    /**
     * Example: items ["a","b"], showEmptyLine true and labels {a=A} give [null, PairedItem of
     * label A and key a, PairedItem of label b and key b], since a key without a label uses itself
     * as label.
     */
    private static<T> Object[] adjustItems(@NotNull Object[] items, boolean showEmptyLine, Map<String, Object> labels) {
        int emptyLineAdjustment = showEmptyLine ? 1 : 0;
        Object[] values = new Object[(items == null ? 0 : items.length) + emptyLineAdjustment];
        // The leading null is the blank choice; getData returns null when it is selected.
        if (showEmptyLine)
            values[0] = null;
        for (int i = 0; i < items.length; i++) {
            Object key = items[i];
            // if labels map is null, keep only key in the values list
            values[i + emptyLineAdjustment] = labels == null ? key : convertKeyToPairedItem(key, labels);
        }

        return values;
    }

    /**
     * Uses the constants of the given enum class as items.
     * String data passed to setData is converted to the enum constant via valueOf.
     */
    public void setModel(@NotNull Class enumClass) {
        if (!enumClass.isEnum()) throw new IllegalArgumentException("FormComboBox.setModel: provided class is not an enum");
        this.enumClass = enumClass;
        Object[] enumConstants = (Object[]) enumClass.getEnumConstants();
        // The enum constants become the items as they are, without label wrapping, and replace the
        // current model.
        setModel(new DefaultComboBoxModel(enumConstants));
    }


    @Override
    public void setData(Object data) {
        checkMandatory(data);
        // An unknown name makes valueOf throw, which arrives as InvocationTargetException and is
        // ignored, so the String itself is then selected.
        if (enumClass != null && data instanceof String) {
            try {
                data = enumClass.getMethod("valueOf", String.class).invoke(enumClass, data);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) { }
        }
        else if (labels != null) {
            // Wraps the key the same way adjustItems wrapped the items.
            data = convertKeyToPairedItem(data, labels);
        }
        // suppress contentsChanged while the selection is set programmatically
        doNotRaiseActionEvent = true;
        setSelectedItem(data);
        doNotRaiseActionEvent = false;
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        // ignore changes caused by setData
        if (!doNotRaiseActionEvent) {
            super.contentsChanged(e);
        }
    }

    @Override
    public Object getData() {
        Object selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return null;
        }
        if (selectedItem instanceof PairedItem) {
            selectedItem = ((PairedItem) selectedItem).getValue();
        }
        // Example: a PairedItem whose getValue is " x " yields "x" with trimToNull on and " x "
        // with it off.
        return (trimToNull && selectedItem instanceof String) ? StringUtils.trimToNull((String) selectedItem) : selectedItem;
    }

    protected static PairedItem<String, Object> convertKeyToPairedItem(Object key, @NotNull Map<String, Object> labels) {
        // The label is looked up by key and falls back to the key itself.
        return PairedItem.getInstance(labels.getOrDefault(key, key == null ? null : key), key);
    }

    @Override
    public void addDataListener(ActionListener listener) {
        addFocusListener(dataListeners.computeIfAbsent(listener, l ->
                new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        // The lambda below cannot assign a local variable, so the result goes
                        // through an AtomicBoolean; with no validator it stays true and the
                        // listener fires.
                        AtomicBoolean valid = new AtomicBoolean(true);
                        ComponentValidator
                                .getInstance(FormComboBox.this)
                                .ifPresent(v -> valid.set(v.getValidationInfo() == null));
                        if (valid.get())
                            listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
                    }
                }
        ));
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        // Listeners are added as focus listeners, so the one made for this listener is removed.
        removeActionListener(listener);
        // dataListeners.remove returns null for a listener that was never added, and AWT ignores a
        // null focus listener.
        removeFocusListener(dataListeners.remove(listener));
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }
}
