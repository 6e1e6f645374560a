package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.Messages;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.PricingStrategy;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.CancelingItemSelectionListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleListenerManager;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.ui.renderer.FieldInfoListCellRenderer;
import net.galsazo.logic.idea.configuratorbuilder.util.ConditionPrinter;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;

public class PriceStrategyEditor extends AttributeLookupEditorSupport.AttributeLookupChangedListener implements Disposable {
    private JPanel mainPanel;
    private JRadioButton noPriceRadioButton;
    private JRadioButton byAttributeRadioButton;
    private JRadioButton byLookUpRadioButton;
    private JComboBox<FieldInfo> comboBoxAttribute;
    private JComboBox<TypeCode> comboBoxTypeCode;
    private JComboBox<String> comboBoxTarget;
    private JComboBox<FieldInfo> comboBoxTargetField;
    private JButton buttonEditFilter;
    private JLabel labelMapping;

    private Attribute attribute;
    private Configuration configuration;
    private MetadataCache metadataCache;
    private SuppressibleListenerManager componentListener;
    private AttributeLookupEditorSupport lookupEditor;

    public PriceStrategyEditor() {
        $$$setupUI$$$();
    }

    public void initialize(MetadataCache metadataCache) {
        this.metadataCache = metadataCache;

        componentListener = new SuppressibleListenerManager();

        lookupEditor = new AttributeLookupEditorSupport();
        lookupEditor.initialize(
                metadataCache, comboBoxTypeCode, comboBoxTarget, comboBoxTargetField, buttonEditFilter, null
        );
        lookupEditor.addAttributeLookupChangedListener(this);

        final CancelingItemSelectionListener<TypeCode> cancelingItemSelectionListener =
                new CancelingItemSelectionListener<TypeCode>() {
                    @Override
                    protected boolean isValid(TypeCode item) {

                        if (attribute.getPrice() == null || attribute.getPrice().getLookup() == null || attribute.getPrice().getLookup().getFilterBy() == null) {
                            return true;
                        } else {
                            return Messages.showConfirmationDialog(comboBoxTypeCode,
                                    "Changing the type will reset the mapping. Do you want to continue and change it?",
                                    "Confirmation", "Yes", "Cancel"
                            ) == Messages.OK;
                        }
                    }
                };

        comboBoxTypeCode.addItemListener(cancelingItemSelectionListener);
        lookupEditor.getListenerManager().addListener(cancelingItemSelectionListener);

        componentListener.addSuppressibleAction(noPriceRadioButton, (checked) -> noPriceClicked());
        componentListener.addSuppressibleAction(byAttributeRadioButton, (checked) -> priceByAttributeClicked());
        componentListener.addSuppressibleAction(byLookUpRadioButton, (checked) -> priceByLookupClicked());
        componentListener.addSuppressibleAction(comboBoxAttribute, (field) -> {
            updateUIComponents();
            saveAttributeLookup();
        });
        comboBoxAttribute.setRenderer(new FieldInfoListCellRenderer());

        updateUIComponents();
    }

    public void setAttribute(Attribute attribute, Configuration configuration) {
        this.attribute = attribute;
        this.configuration = configuration;

        componentListener.runSuppressed(this::populateAttributeComboBox);

        if (attribute.getPrice() != null && attribute.getPrice().getLookup() != null) {
            lookupEditor.setAttributeLookup(attribute.getPrice().getLookup(), configuration, null);
        }

        boolean priceEnabled = attribute instanceof DynamicOptionsAttribute || attribute instanceof StaticOptionsAttribute;
        byAttributeRadioButton.setEnabled(priceEnabled);
        byLookUpRadioButton.setEnabled(priceEnabled);

        updateUIComponents();
    }

    public void dispose() {
    }

    public void updateUIComponents() {
        final PricingStrategy pricingStrategy = attribute != null ? attribute.getPrice() : null;
        final boolean byAttribute = pricingStrategy != null && pricingStrategy.getAttribute() != null;
        final boolean byLookup = pricingStrategy != null && pricingStrategy.getLookup() != null;

        comboBoxAttribute.setEnabled(byAttribute);
        lookupEditor.setEnabled(byLookup);

        if (pricingStrategy != null && pricingStrategy.getAttribute() != null) {
            byAttributeRadioButton.setSelected(true);
        } else if (pricingStrategy != null && pricingStrategy.getLookup() != null) {
            byLookUpRadioButton.setSelected(true);
        } else {
            noPriceRadioButton.setSelected(true);
        }

        updateLabelMapping();
    }

    @Override
    public void typeCodeChanged(TypeCode typeCode) {
        super.typeCodeChanged(typeCode);
        lookupEditor.setFilterBy(createDefaultLookupFilter());

        updateLabelMapping();
    }

    @Override
    public void targetTableChanged(String targetTable) {
        super.targetTableChanged(targetTable);
        lookupEditor.setFilterBy(createDefaultLookupFilter());

        updateLabelMapping();
    }

    @Override
    public void attributeLookupChanged(AttributeLookup lookup) {
        saveAttributeLookup();
        updateLabelMapping();
    }

    @Override
    public void filterChanged(Condition condition) {
        updateLabelMapping();
    }

    protected void saveAttributeLookup() {
        final boolean byAttribute = byAttributeRadioButton.isSelected();
        final boolean byLookup = byLookUpRadioButton.isSelected();

        if (!byAttribute && !byLookup) {
            attribute.setPrice(null);
        } else {
            PricingStrategy pricingStrategy = new PricingStrategy();

            if (byAttribute) {
                final FieldInfo selectedAttributeField = (FieldInfo) comboBoxAttribute.getSelectedItem();
                final String selectedAttribute = selectedAttributeField != null ? selectedAttributeField.getName() : null;

                pricingStrategy.setAttribute(selectedAttribute);
                pricingStrategy.setLookup(null);
            } else {
                pricingStrategy.setAttribute(null);
                pricingStrategy.setLookup(lookupEditor.getAttributeLookup());
            }

            attribute.setPrice(pricingStrategy);
        }
    }

    private Condition createDefaultLookupFilter() {
        String referencePath = attribute.getPath();
        String referenceProperty = null;

        if (attribute instanceof DynamicOptionsAttribute) {
            final AttributeLookup lookup = ((DynamicOptionsAttribute) attribute).getLookup();
            referenceProperty = getKeyFieldByTypeCode(lookup.getTypeCode(), lookup.getTargetName());
        }

        final TypeCode typeCode = lookupEditor.getTypeCode() != null ? lookupEditor.getTypeCode() : TypeCode.PRODUCT;
        final String table = lookupEditor.getTargetTable();
        final String field = getKeyFieldByTypeCode(typeCode, table);

        return Condition.equalRef(field, new Condition.NodeReference(referencePath, referenceProperty));
    }

    private String getKeyFieldByTypeCode(TypeCode typeCode, String targetTable) {
        if (typeCode == null) {
            return null;
        }

        switch (typeCode) {
            case PRODUCT:
            case PRODUCTEXTENSION:
                return TypeCode.PRODUCT.getIdentifierFieldNames()[0];
            case CUSTOMER:
            case CUSTOMEREXTENSION:
                return TypeCode.CUSTOMER.getIdentifierFieldNames()[0];
            case LOOKUPTABLE:
                final List<String> meta = MetadataHelper.getLookupTableKeyFields(metadataCache, targetTable);
                return meta.get(0);
        }
        return null;
    }

    private void noPriceClicked() {
        attribute.setPrice(null);
        saveAttributeLookup();
        updateUIComponents();
    }

    private void priceByAttributeClicked() {
        final FieldInfo selectedItem = (FieldInfo) comboBoxAttribute.getSelectedItem();
        attribute.setPrice(PricingStrategy.fromAttribute(selectedItem != null ? selectedItem.getName() : null));
        saveAttributeLookup();
        updateUIComponents();
    }

    private void priceByLookupClicked() {
        final AttributeLookup defaultLookup = AttributeLookup.product();
        defaultLookup.setFilterBy(createDefaultLookupFilter());
        final AttributeLookup pricingStrategyLookup = Optional.ofNullable(attribute.getPrice())
                .map(PricingStrategy::getLookup)
                .orElse(defaultLookup);

        lookupEditor.setAttributeLookup(pricingStrategyLookup, configuration, attribute);
        saveAttributeLookup();
        updateUIComponents();
    }

    private void populateAttributeComboBox() {
        comboBoxAttribute.removeAllItems();

        if (attribute instanceof DynamicOptionsAttribute) {
            final AttributeLookup dataLookup = ((DynamicOptionsAttribute) attribute).getLookup();
            final TypeCode selectedTypeCode = dataLookup.getTypeCode();
            final String selectedTargetName = dataLookup.getTargetName();

            if (selectedTypeCode == null) {
                return;
            }

            if (((selectedTypeCode != TypeCode.PRODUCT) && (selectedTypeCode != TypeCode.CUSTOMER))
                    && (selectedTargetName == null)) {
                comboBoxAttribute.setEnabled(false);
                return;
            } else {
                comboBoxAttribute.setEnabled(true);
            }

            final List<FieldInfo> fields = MetadataHelper.getObjectOrExtensionMeta(
                    metadataCache, selectedTypeCode, selectedTargetName
            );
            final String preselectedFieldName = Optional.ofNullable(attribute.getPrice())
                    .map(PricingStrategy::getAttribute).orElse(null);
            FieldInfo preselectedField = (fields.size() > 0) ? fields.get(0) : null;
            for (FieldInfo field : fields) {
                comboBoxAttribute.addItem(field);
                if (field.getName().equals(preselectedFieldName)) {
                    preselectedField = field;
                }
            }
            comboBoxAttribute.setSelectedItem(preselectedField);

        } else if (attribute instanceof StaticOptionsAttribute) {
            final List<StaticOptionsAttribute.Option>
                    options = ((StaticOptionsAttribute) attribute).getOptions();
            if (!options.isEmpty()) {
                Map<String, Object> properties = options.get(0).getProperties();
                if (!properties.isEmpty()) {
                    final String preselectedFieldName = Optional.ofNullable(attribute.getPrice())
                            .map(PricingStrategy::getAttribute).orElse(null);
                    for (String prop : properties.keySet()) {
                        final FieldInfo field = new FieldInfo(prop, prop, FieldInfo.FieldType.STRING);
                        comboBoxAttribute.addItem(field);
                        if (prop.equals(preselectedFieldName)) {
                            comboBoxAttribute.setSelectedItem(field);
                        }
                    }
                }
            }
        }
    }

    private void updateLabelMapping() {
        AttributeLookup lookup = lookupEditor.getAttributeLookup();

        if (lookup != null) {
            final ConditionPrinter printer = ConditionPrinter.getInstance(
                    metadataCache, configuration, lookupEditor.getAttributeLookup()
            );
            labelMapping.setText(printer.toStringVerbose(lookup.getFilterBy(), "No Mapping"));
        } else {
            labelMapping.setText("No Mapping");
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("fill:99px:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        comboBoxAttribute = new JComboBox();
        mainPanel.add(comboBoxAttribute, new CellConstraints(3, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        byAttributeRadioButton = new JRadioButton();
        byAttributeRadioButton.setText("By Attribute");
        mainPanel.add(byAttributeRadioButton, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        byLookUpRadioButton = new JRadioButton();
        byLookUpRadioButton.setText("By Look-Up");
        mainPanel.add(byLookUpRadioButton, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(12, 0, 0, 0)));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:noGrow,left:4dlu:noGrow,fill:75px:noGrow,left:4dlu:noGrow,fill:63px:grow", "center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel.add(panel1, new CellConstraints(3, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboBoxTypeCode = new JComboBox();
        panel1.add(comboBoxTypeCode, new CellConstraints(3, 3, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label1 = new JLabel();
        label1.setText("Type");
        panel1.add(label1, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Target");
        panel1.add(label2, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboBoxTarget = new JComboBox();
        panel1.add(comboBoxTarget, new CellConstraints(3, 5, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("Price Attribute");
        panel1.add(label3, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboBoxTargetField = new JComboBox();
        panel1.add(comboBoxTargetField, new CellConstraints(3, 7, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("Mapping");
        panel1.add(label4, new CellConstraints(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        buttonEditFilter = new JButton();
        buttonEditFilter.setIcon(new ImageIcon(getClass().getResource("/actions/edit.png")));
        buttonEditFilter.setText("");
        panel1.add(buttonEditFilter, new CellConstraints(3, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelMapping = new JLabel();
        labelMapping.setText("No mapping");
        panel1.add(labelMapping, new CellConstraints(5, 9, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        noPriceRadioButton = new JRadioButton();
        noPriceRadioButton.setSelected(true);
        noPriceRadioButton.setText("No Price");
        mainPanel.add(noPriceRadioButton, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(byAttributeRadioButton);
        buttonGroup.add(byLookUpRadioButton);
        buttonGroup.add(noPriceRadioButton);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
