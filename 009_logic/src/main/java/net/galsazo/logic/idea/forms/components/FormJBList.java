/*
 * A scrolling multi-select list of fixed options. When the parameter config has a "labels" map,
 * each option is wrapped as a PairedItem of label and key: the list shows the label, while setData
 * and getData work with the raw keys. Selection changes are forwarded to data listeners as
 * ActionEvents.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.model.BaseMap;

public class FormJBList extends JBScrollPane implements FormComponent {
    private static final int MAX_HEIGHT = 100;

    private JBList listComponent;
    /**
     * When non-null, values holds PairedItems and keys must be unwrapped before comparing.
     */
    private Map labels;
    private Object[] values;
    private boolean emptyToNull = true;

    public FormJBList(ContextParameterIdea param) {
        this(param.getName(), param.getValueOptions(), getLabels(param));
        setData((Object) param.getValue());
    }

    public FormJBList(String name, List valueOptions, Map labels) {
        setName(name);
        this.labels = labels;
        // A null option list gives an empty list rather than an error.
        values = valueOptions == null ? new Object[0] : new Object[valueOptions.size()];
        for (int i = 0; i < values.length; i++) {
            Object key = valueOptions.get(i);
            // Without labels the raw key is shown; with labels it is wrapped so that the key can
            // be recovered later.
            values[i] = labels==null ? key : convertKeyToPairedItem(key);
        }
        listComponent = new JBList(values);
        setViewportView(listComponent);
        setBorder(IdeBorderFactory.createBorder());
    }

    private static BaseMap getLabels(ContextParameterIdea param) {
        Object config = param.getParameterConfig();
        // Only a BaseMap config is searched for labels; any other config shows the raw keys.
        return config instanceof BaseMap
                ? ((BaseMap) config).getMapValue("labels")
                : null;
    }

    @Override
    public void setData(Object selectedList) {
        // Anything that is not a List clears the selection.
        setData(selectedList instanceof List ? (List) selectedList : new ArrayList());
    }

    public void setData(List selectedList) {
        // The array is sized for the requested values, then trimmed to the matches. For example,
        // options [a,b,c] with selection [c,x] fill index 2 once, giving [2].
        int[] selected = new int[selectedList == null ? 0 : selectedList.size()];
        int usedIndex=0;
        for (int i = 0; i < values.length; i++) {
            Object item = values[i];
            // PairedItems are unwrapped so that the comparison is against the key, not the label.
            if (labels != null && item instanceof PairedItem) {
                item = ((PairedItem) item).getValue();
            }
            if (selectedList != null && selectedList.contains(item)) {
                selected[usedIndex++]=i;
            }
        }
        setData(Arrays.copyOf(selected, usedIndex));
    }

    public void setData(int[] data) {
        listComponent.setSelectedIndices(data);
    }

    @Override
    public List getData() {
        List data = (List) listComponent.getSelectedValuesList().stream()
                .map(i -> i instanceof PairedItem ? ((PairedItem) i).getValue() : i)
                .collect(Collectors.toList());
        // With nothing selected the field reports null, not an empty list.
        return emptyToNull && data.isEmpty() ? null : data;
    }

    protected PairedItem<String, Object> convertKeyToPairedItem(Object key) {
        // The label falls back to the key's text when the map has no entry, and a null key gets a
        // null default label.
        return PairedItem.getInstance(labels.getOrDefault(key, key == null ? null : key.toString()), key);
    }

    @Override
    public void addDataListener(ActionListener listener) {
        // Every selection change, including intermediate adjusting events, becomes an ACTION_FIRST
        // ActionEvent with the list as source.
        listComponent.addListSelectionListener(e -> listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, null)));
    }

    @Override
    public void removeDataListener(ActionListener listener) {
    }
}
