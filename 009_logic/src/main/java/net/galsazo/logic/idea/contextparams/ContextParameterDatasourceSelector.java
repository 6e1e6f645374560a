/*
 * Shows a DatamartSelector combo box for picking a data source, filtered by a type code taken from
 * the stored value. A stored map is turned into a PairedItem whose value is the type code's short
 * name, and getComponentValue returns the selected pair's key. setTypeCode works only after
 * createComponent has created the selector.
 */
package net.galsazo.logic.idea.contextparams;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;

import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.ui.controls.DatamartSelector;

import org.jetbrains.annotations.NotNull;

public class ContextParameterDatasourceSelector extends ContextParameterIdea<ComboBox> {

    private Module module;
    private DefaultComboBoxModel<Partition> partitionModel;
    private DatamartSelector dataSourceSelector;
    private TypeCode typeCode;

    public ContextParameterDatasourceSelector(@NotNull String name, String label, Object value, TypeCode typeCode, @NotNull Module module, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super(InputType.OPTION, name, label, value);
        this.module = module;
        this.partitionModel = partitionModel;
        // A map value is collapsed to one PairedItem: with several entries the last one iterated
        // wins, and an empty map is left unchanged by the loop.
        if (value instanceof Map) {
            Set<Map.Entry> set = ((Map) value).entrySet();
            for (Map.Entry entry : set) {
                this.value = PairedItem.getInstance(entry.getKey(), entry.getValue());
            }
        }
        if (this.value instanceof PairedItem) {
            this.typeCode = TypeCode.findByShortName((String) ((PairedItem) this.value).getValue());
        } else {
            this.typeCode = null;
        }
    }

    @Override
    public void createComponent() {
        dataSourceSelector = new DatamartSelector("", module, partitionModel, typeCode, true);
        component = dataSourceSelector.getComponent();
        component.setName(name);
        component.setSelectedItem(value);
    }

    @Override
    public Object getComponentValue() {
        Object item = getComponent().getSelectedItem();
        // Items that are not a PairedItem, including null, are returned as they are.
        return item instanceof PairedItem ? ((PairedItem) item).getKey() : item;
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        getComponent().addActionListener(listener);
    }

    public void setTypeCode(TypeCode typeCode) {
        dataSourceSelector.setTypeCode(typeCode);
    }
}
