/*
 * Keeps caller-supplied Swing controls (type code, target table and target field combos, an
 * optional filter-mode checkbox and an edit-filter button) in step with an AttributeLookup, and
 * rebuilds that lookup when the user changes a control. initialize must run first to wire the
 * controls. setAttributeLookup then loads a lookup and calls update, which fills the combos in
 * cascade order: type code, then the tables MetadataHelper lists for that type, then the fields of
 * that type and table. The listener manager is suppressed while this happens, so filling the
 * combos from code does not run the change handlers. User edits go through the handlers, which
 * call saveAttributeLookup to rebuild the lookup from the current selections and then notify
 * registered listeners.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleListenerManager;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.ui.renderer.FieldInfoListCellRenderer;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;
import net.galsazo.restapiclient.PfxClientException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles user interaction for AttributeLookup editing. Knows nothing about AttributeLookup owner.
 */
public class AttributeLookupEditorSupport {
    /**
     * Registered listeners; addAttributeLookupChangedListener skips duplicates, and
     * notifyListeners calls them in the order they were added.
     */
    private final List<AttributeLookupChangedListener> listeners = new ArrayList<>();
    /**
     * Wraps the combo and checkbox actions so they can be switched off while this class fills the
     * controls itself.
     */
    private final SuppressibleListenerManager listenerManager = new SuppressibleListenerManager();
    private JComboBox<TypeCode> comboBoxTypeCode;
    private JComboBox<String> comboBoxTargetTable;
    private JComboBox<FieldInfo> comboBoxTargetField;
    private JCheckBox checkBoxFilterMode;
    private JButton buttonEditFilter;
    private MetadataCache metadataCache;
    /**
     * Current lookup. saveAttributeLookup replaces it with a new object rather than editing it, so
     * callers must re-read it through getAttributeLookup or attributeLookupChanged.
     */
    private AttributeLookup attributeLookup;
    private Node relatedNode;
    /**
     * Kept apart from the lookup so the filter can be put back on each new lookup object that
     * saveAttributeLookup creates.
     */
    private Condition filterBy;
    private Configuration configuration;

    public AttributeLookupEditorSupport() {
        super();
    }

    /**
     * UI components are created by the caller. We just assign them to fields and do setup.
     */
    public final void initialize(@NotNull MetadataCache metadataCache,
                                 @NotNull JComboBox<TypeCode> comboBoxTypeCode,
                                 @NotNull JComboBox<String> comboBoxTargetTable,
                                 @NotNull JComboBox<FieldInfo> comboBoxTargetField,
                                 @NotNull JButton buttonEditFilter,
                                 @Nullable JCheckBox checkBoxFilterMode) {
        this.metadataCache = metadataCache;

        this.comboBoxTypeCode = comboBoxTypeCode;
        this.comboBoxTargetTable = comboBoxTargetTable;
        this.comboBoxTargetField = comboBoxTargetField;
        this.buttonEditFilter = buttonEditFilter;
        this.checkBoxFilterMode = checkBoxFilterMode;

        // This populates combo box with a list of FieldInfo instances, but displays (name)
        this.comboBoxTargetField.setRenderer(new FieldInfoListCellRenderer());

        // Shows the translateTypeCode text instead of the enum's toString; a null value, as in an
        // empty combo, shows as an empty string.
        this.comboBoxTypeCode.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, translateTypeCode((TypeCode) value), index, isSelected, cellHasFocus);
            }
        });

        // Does nothing until a lookup has been set. On OK the new condition is stored both in
        // filterBy and in the lookup, so a later saveAttributeLookup keeps it.
        this.buttonEditFilter.addActionListener(e -> {
            if (this.attributeLookup == null) {
                return;
            }
            LookupFilterDialog dialog = new LookupFilterDialog(this.getEditFilterDialogName(), this.attributeLookup, configuration, metadataCache, relatedNode);
            if (dialog.showAndGet()) {
                // Apply changes to property
                Condition newCondition = dialog.getCondition();
                this.filterBy = newCondition;
                attributeLookup.setFilterBy(newCondition);

                notifyListeners(c -> c.filterChanged(newCondition));
            }
        });

        // The handlers are registered through the manager so that update and the cascade handlers
        // can mute them while they fill dependent combos.
        this.listenerManager.addSuppressibleAction(this.comboBoxTypeCode, this::typeCodeChanged).addSuppressibleAction(this.comboBoxTargetTable, this::targetTableChanged).addSuppressibleAction(this.comboBoxTargetField, this::targetFieldChanged);
        // The checkbox is optional; without it saveAttributeLookup always treats filter mode as
        // off and writes the label column.
        if (checkBoxFilterMode != null) {
            this.listenerManager.addSuppressibleAction(checkBoxFilterMode, this::filterModeChanged);
        }
    }

    /**
     * To get up to date lookup after configuration changed.
     */
    public final AttributeLookup getAttributeLookup() {
        return this.attributeLookup;
    }

    /**
     * When the presentation model changes to different node or different attribute of the same node.
     */
    public final void setAttributeLookup(@NotNull AttributeLookup attributeLookup, @NotNull Configuration configuration, @Nullable Node relatedNode) {
        this.attributeLookup = attributeLookup;
        this.filterBy = attributeLookup.getFilterBy();
        this.configuration = configuration;
        this.relatedNode = relatedNode;
        // update runs with the handlers suppressed, so loading a lookup neither rebuilds it nor
        // notifies listeners.
        this.update();
    }

    /**
     * Requires that a lookup has already been set, because it writes to it directly; listeners get
     * filterChanged and then attributeLookupChanged.
     */
    public final void setFilterBy(Condition filterBy) {
        this.attributeLookup.setFilterBy(filterBy);
        this.filterBy = filterBy;
        this.notifyListeners((l) -> {
            l.filterChanged(filterBy);
        });
    }

    public final SuppressibleListenerManager getListenerManager() {
        return this.listenerManager;
    }

    public final void addAttributeLookupChangedListener(AttributeLookupChangedListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public final boolean removeAttributeLookupChangedListener(AttributeLookupChangedListener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Runs setAttributeLookup again with the current state, so the table and field combos are
     * refilled from the new cache.
     */
    public final void setMetadataCache(MetadataCache metadataCache) {
        this.metadataCache = metadataCache;
        if (this.attributeLookup != null) {
            this.setAttributeLookup(this.attributeLookup, this.configuration, this.relatedNode);
        }
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    /**
     * The order matters: each populate method reads the selection left by the one before it. The
     * checkbox is ticked only for a distinct-value lookup and is disabled when there is no lookup.
     */
    public final void update() {
        this.listenerManager.setSuppressed(true);
        if (this.checkBoxFilterMode != null) {
            this.checkBoxFilterMode.setSelected(this.attributeLookup != null && this.attributeLookup.isValueDistinct());
            this.checkBoxFilterMode.setEnabled(this.attributeLookup != null);
        }

        this.populateTypeCodeComboBox();
        this.populateTargetTableComboBox();
        this.populateTargetFieldComboBox();
        this.listenerManager.setSuppressed(false);
    }

    /**
     * Disabling turns every control off. Enabling calls update instead, so each control gets the
     * state the populate methods decide; for example, the table combo stays disabled when metadata
     * returns no names.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            this.comboBoxTypeCode.setEnabled(false);
            this.comboBoxTargetTable.setEnabled(false);
            this.comboBoxTargetField.setEnabled(false);
            if (this.buttonEditFilter != null) {
                this.buttonEditFilter.setEnabled(false);
            }

            if (this.checkBoxFilterMode != null) {
                this.checkBoxFilterMode.setEnabled(false);
            }
        } else {
            this.update();
        }

    }

    public TypeCode getTypeCode() {
        return (TypeCode) this.comboBoxTypeCode.getSelectedItem();
    }

    public String getTargetTable() {
        return (String) this.comboBoxTargetTable.getSelectedItem();
    }

    public FieldInfo getTargetField() {
        return (FieldInfo) this.comboBoxTargetField.getSelectedItem();
    }

    @NotNull
    protected String translateTypeCode(TypeCode typeCode) {
        if (typeCode == null) {
            return "";
        } else {
            switch(typeCode) {
                case PRODUCT:
                    return "Product";
                case CUSTOMER:
                    return "Customer";
                case PRODUCTEXTENSION:
                    return "Product Extension";
                case CUSTOMEREXTENSION:
                    return "Customer Extension";
                case LOOKUPTABLE:
                    return "Price Parameter";
                default:
                    return typeCode.toString();
            }
        }
    }

    /**
     * Title of the filter dialog; protected so a subclass can supply its own.
     */
    protected String getEditFilterDialogName() {
        return "Edit Filter";
    }

    /**
     * The first save brings the lookup's type in line with the new selection before the tables are
     * refilled. The second save records the table and field chosen during the refill. Example:
     * switching from PRODUCT to PRODUCTEXTENSION with no table selected matches no branch, so the
     * lookup stays unchanged. The refill then adds the extension names, Swing auto-selects the
     * first, and the second save builds productExtension(firstName).
     */
    private void typeCodeChanged(TypeCode typeCode) {
        this.saveAttributeLookup();
        this.listenerManager.setSuppressed(true);
        this.populateTargetTableComboBox();
        this.populateTargetFieldComboBox();
        this.listenerManager.setSuppressed(false);
        this.saveAttributeLookup();
        this.notifyListeners((l) -> {
            l.typeCodeChanged(typeCode);
        });
    }

    /**
     * The same save, refill, save pattern as typeCodeChanged, but only the field combo depends on
     * the table.
     */
    private void targetTableChanged(String targetName) {
        this.saveAttributeLookup();
        this.listenerManager.setSuppressed(true);
        this.populateTargetFieldComboBox();
        this.listenerManager.setSuppressed(false);
        this.saveAttributeLookup();
        this.notifyListeners((l) -> {
            l.targetTableChanged(targetName);
        });
    }

    /**
     * A field change affects no other combo, so saving and notifying is enough.
     */
    private void targetFieldChanged(FieldInfo field) {
        this.saveAttributeLookup();
        this.notifyListeners((l) -> {
            l.targetFieldChanged(field);
        });
    }

    /**
     * Saving re-routes the selected field name into either the distinct-value or the label column,
     * depending on the new checkbox state.
     */
    private void filterModeChanged(boolean checked) {
        this.saveAttributeLookup();
        this.notifyListeners((l) -> {
            l.filterModeChanged(checked);
        });
    }

    /**
     * PRODUCT and CUSTOMER need no target. The other three types build a lookup only when a table
     * is selected. With no usable selection the existing lookup object is kept and edited. Filter
     * mode on writes the field name as the distinct-value column, otherwise as the label column.
     */
    private void saveAttributeLookup() {
        TypeCode selectedTypeCode = (TypeCode) this.comboBoxTypeCode.getSelectedItem();
        String selectedTarget = (String) this.comboBoxTargetTable.getSelectedItem();
        FieldInfo selectedLabelField = (FieldInfo) this.comboBoxTargetField.getSelectedItem();
        boolean filterMode = this.checkBoxFilterMode != null && this.checkBoxFilterMode.isSelected();
        if (selectedTypeCode == TypeCode.PRODUCT) {
            this.attributeLookup = AttributeLookup.product();
        } else if (selectedTypeCode == TypeCode.CUSTOMER) {
            this.attributeLookup = AttributeLookup.customer();
        } else if (selectedTypeCode == TypeCode.PRODUCTEXTENSION && selectedTarget != null) {
            this.attributeLookup = AttributeLookup.productExtension(selectedTarget);
        } else if (selectedTypeCode == TypeCode.CUSTOMEREXTENSION && selectedTarget != null) {
            this.attributeLookup = AttributeLookup.customerExtension(selectedTarget);
        } else if (selectedTypeCode == TypeCode.LOOKUPTABLE && selectedTarget != null) {
            this.attributeLookup = AttributeLookup.priceParameter(selectedTarget);
        }

        if (selectedLabelField != null) {
            if (filterMode) {
                this.attributeLookup.setDistinctValueColumn(selectedLabelField.getName());
            } else {
                this.attributeLookup.setLabelColumn(selectedLabelField.getName());
            }
        }

        // Puts the stored filter back on the lookup, which may have just been replaced by a
        // factory call.
        if (this.filterBy != null) {
            this.attributeLookup.setFilterBy(this.filterBy);
        }

    }

    /**
     * Clears the combo and disables it. With no lookup it stays empty and disabled; otherwise it
     * offers the same five codes in fixed order and selects the lookup's type.
     */
    private void populateTypeCodeComboBox() {
        this.comboBoxTypeCode.removeAllItems();
        this.comboBoxTypeCode.setEnabled(false);
        if (this.attributeLookup == null) {
            return;
        }

        this.comboBoxTypeCode.addItem(TypeCode.PRODUCT);
        this.comboBoxTypeCode.addItem(TypeCode.PRODUCTEXTENSION);
        this.comboBoxTypeCode.addItem(TypeCode.CUSTOMER);
        this.comboBoxTypeCode.addItem(TypeCode.CUSTOMEREXTENSION);
        this.comboBoxTypeCode.addItem(TypeCode.LOOKUPTABLE);
        this.comboBoxTypeCode.setSelectedItem(this.attributeLookup.getTypeCode());
        this.comboBoxTypeCode.setEnabled(true);
    }

    /**
     * Stays empty and disabled without a lookup or type. The combo is enabled whenever metadata
     * returns a set, even an empty one. The lookup's target is selected only if it is among the
     * names; otherwise Swing's first-item selection stays. A PfxClientException leaves the combo
     * empty and disabled.
     */
    private void populateTargetTableComboBox() {
        this.comboBoxTargetTable.removeAllItems();
        this.comboBoxTargetTable.setEnabled(false);
        if (this.attributeLookup == null) {
            return;
        }

        TypeCode selectedTypeCode = (TypeCode) this.comboBoxTypeCode.getSelectedItem();
        if (selectedTypeCode == null) {
            return;
        }

        try {
            Set<String> objectNames = MetadataHelper.getObjectNames(this.metadataCache, selectedTypeCode);
            this.comboBoxTargetTable.setEnabled(objectNames != null);
            if (objectNames != null && !objectNames.isEmpty()) {
                String preselectedTarget = this.attributeLookup.getTargetName();
                for (String name : objectNames) {
                    this.comboBoxTargetTable.addItem(name);
                }

                if (preselectedTarget != null && objectNames.contains(preselectedTarget)) {
                    this.comboBoxTargetTable.setSelectedItem(preselectedTarget);
                }
            }
        } catch (PfxClientException e) {
        }

    }

    /**
     * The edit-filter button is enabled only when fields are listed. PRODUCT and CUSTOMER list
     * fields with no table; the other types need a selected table, or the field combo is disabled.
     */
    private void populateTargetFieldComboBox() {
        this.comboBoxTargetField.removeAllItems();
        this.buttonEditFilter.setEnabled(false);
        if (this.attributeLookup == null) {
            return;
        }

        TypeCode selectedTypeCode = (TypeCode) this.comboBoxTypeCode.getSelectedItem();
        if (selectedTypeCode == null) {
            return;
        }

        String selectedTargetName = (String) this.comboBoxTargetTable.getSelectedItem();
        if (selectedTypeCode != TypeCode.PRODUCT && selectedTypeCode != TypeCode.CUSTOMER && selectedTargetName == null) {
            this.comboBoxTargetField.setEnabled(false);
        } else {
            this.buttonEditFilter.setEnabled(true);
            this.comboBoxTargetField.setEnabled(true);

            List<FieldInfo> fields = MetadataHelper.getObjectOrExtensionMeta(this.metadataCache, selectedTypeCode, selectedTargetName);
            // The field whose name equals the lookup's label-or-value attribute is selected; if
            // none matches, null is selected and the combo shows no choice.
            String preselectedFieldName = this.attributeLookup.getLabelOrValueAttribute();
            FieldInfo preselectedField = null;
            for (FieldInfo field : fields) {
                this.comboBoxTargetField.addItem(field);
                if (field.getName().equals(preselectedFieldName)) {
                    preselectedField = field;
                }
            }

            this.comboBoxTargetField.setSelectedItem(preselectedField);
        }

    }

    /**
     * Each listener receives the specific callback and then attributeLookupChanged with the
     * current lookup, so one user action produces two calls per listener, in that order.
     */
    private void notifyListeners(Consumer<AttributeLookupChangedListener> consumer) {
        for(AttributeLookupChangedListener listener : this.listeners) {
            consumer.accept(listener);
            listener.attributeLookupChanged(this.attributeLookup);
        }

    }

    /**
     * Every callback is an empty method, so a subclass overrides only the events it needs.
     */
    public abstract static class AttributeLookupChangedListener {
        public AttributeLookupChangedListener() {
        }

        public void typeCodeChanged(TypeCode typeCode) {
        }

        public void targetTableChanged(String targetTable) {
        }

        public void targetFieldChanged(FieldInfo field) {
        }

        public void filterModeChanged(boolean filter) {
        }

        public void filterChanged(Condition condition) {
        }

        public void attributeLookupChanged(AttributeLookup lookup) {
        }
    }
}
