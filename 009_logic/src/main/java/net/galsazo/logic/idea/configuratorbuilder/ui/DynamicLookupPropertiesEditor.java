/*
 * Panel for editing the lookup of a DynamicOptionsAttribute. The constructor builds the controls
 * with the designer setup method, initialize hands them to a new AttributeLookupEditorSupport and
 * registers this panel as its listener, and setAttribute loads the attribute's lookup. initialize
 * must come before setAttribute, because setAttribute uses the support it creates. When the
 * support rebuilds the lookup, this panel stores the new object on the attribute and forwards it
 * to its own listeners. Filter and filter-mode events update the filter text and the attribute
 * label caption.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.openapi.Disposable;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.util.ConditionPrinter;

/**
 * Extends the listener base, so only the filter-mode, filter and lookup-changed callbacks are
 * overridden.
 */
public class DynamicLookupPropertiesEditor extends AttributeLookupEditorSupport.AttributeLookupChangedListener implements Disposable {
    // Default form generator name
    private JPanel mainPanel;

    // AttributeLookup UI
    private JComboBox<TypeCode> comboBoxTypeCode;
    private JComboBox<String> comboBoxTarget;
    private JComboBox<FieldInfo> comboBoxLabelOrValueAttribute;
    private JCheckBox checkBoxDistinct;
    private JLabel labelLabelOrFilterAttribute;
    private JButton buttonEditFilter;
    private JLabel labelFilter;

    private DynamicOptionsAttribute attribute;
    private AttributeLookupEditorSupport support;
    private Configuration configuration;
    private MetadataCache metadataCache;

    /**
     * Outside listeners kept apart from the support's list; they receive only
     * attributeLookupChanged, forwarded from the support.
     */
    private final List<AttributeLookupEditorSupport.AttributeLookupChangedListener> listeners;

    public DynamicLookupPropertiesEditor() {
        super();
        // Must run before initialize, since it creates the controls that initialize passes to the
        // support.
        this.$$$setupUI$$$();

        listeners = new ArrayList<>();
    }

    /**
     * The support runs the user interaction; this panel listens to it and keeps the cache for
     * ConditionPrinter.
     */
    public void initialize(MetadataCache metadataCache) {
        support = new AttributeLookupEditorSupport();
        support.initialize(metadataCache, comboBoxTypeCode, comboBoxTarget, comboBoxLabelOrValueAttribute, buttonEditFilter, checkBoxDistinct);
        support.addAttributeLookupChangedListener(this);

        this.metadataCache = metadataCache;
    }

    public void setAttribute(DynamicOptionsAttribute attribute, Configuration configuration) {
        this.attribute = attribute;
        this.configuration = configuration;
        // An attribute without a lookup gets a product lookup, so the support always has one to
        // show; the attribute itself is passed as the related node.
        if (this.attribute.getLookup() == null) {
            // Let's make one for immediate use
            this.attribute.setLookup(AttributeLookup.product());
        }
        this.support.setAttributeLookup(attribute.getLookup(), configuration, this.attribute);

        // Refresh filter display and attribute label for the new lookup
        this.filterChanged(attribute.getLookup().getFilterBy());
        this.filterModeChanged(attribute.getLookup().isValueDistinct());
    }

    public void addAttributeLookupChangedListener(AttributeLookupEditorSupport.AttributeLookupChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void dispose() {

    }

    /**
     * The same combo supplies a label column or a distinct-value column, so the caption follows
     * the checkbox.
     */
    @Override
    public void filterModeChanged(boolean isFilter) {
        // Rename label to reduce user confusion
        if (labelLabelOrFilterAttribute != null) {
            labelLabelOrFilterAttribute.setText(isFilter ? "Filter Attribute" : "Label Attribute");
        }
    }

    @Override
    public void filterChanged(Condition condition) {
        // Display filter condition
        if (labelFilter != null) {
            // The printer works on the attribute's current lookup; the verbose text is shown and
            // the short form becomes the tooltip, with "No filter" as the fallback text.
            ConditionPrinter printer = ConditionPrinter.getInstance(this.metadataCache, this.configuration, this.attribute.getLookup());
            labelFilter.setText(printer.toStringVerbose(condition, "No filter"));
            labelFilter.setToolTipText(printer.toString(condition, "No filter"));
        }
    }

    /**
     * The support replaces the lookup object on each save, so the attribute is pointed at the new
     * object before outside listeners hear of it.
     */
    @Override
    public void attributeLookupChanged(AttributeLookup lookup) {
        // Keep lookup for filter
        this.attribute.setLookup(lookup);

        // Notify outside
        for (AttributeLookupEditorSupport.AttributeLookupChangedListener listener : listeners) {
            listener.attributeLookupChanged(lookup);
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The FormLayout has five columns (labels, a 4dlu gap, controls, a gap and a growing
        // column) and nine rows alternating with 4dlu gaps. Controls span columns 3 to 5, except
        // that the filter row places the button in column 3 and the filter text in column 5.
        JPanel mainPanel1 = new JPanel();
        this.mainPanel = mainPanel1;
        mainPanel1.setLayout(new BorderLayout(0, 0));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:32px:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel1.add(panel1, BorderLayout.CENTER);
        JLabel label1 = new JLabel();
        label1.setText("Type");
        panel1.add(label1, new com.jgoodies.forms.layout.CellConstraints(1, 1, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox1 = new JComboBox();
        this.comboBoxTypeCode = comboBox1;
        panel1.add(comboBox1, new com.jgoodies.forms.layout.CellConstraints(3, 1, 3, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Table");
        panel1.add(label2, new com.jgoodies.forms.layout.CellConstraints(1, 3, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox2 = new JComboBox();
        this.comboBoxTarget = comboBox2;
        panel1.add(comboBox2, new com.jgoodies.forms.layout.CellConstraints(3, 3, 3, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        this.labelLabelOrFilterAttribute = label3;
        label3.setText("Label Attribute");
        panel1.add(label3, new com.jgoodies.forms.layout.CellConstraints(1, 7, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox3 = new JComboBox();
        this.comboBoxLabelOrValueAttribute = comboBox3;
        panel1.add(comboBox3, new com.jgoodies.forms.layout.CellConstraints(3, 7, 3, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("Filter");
        panel1.add(label4, new com.jgoodies.forms.layout.CellConstraints(1, 9, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JButton button1 = new JButton();
        this.buttonEditFilter = button1;
        // The icon is loaded from the classpath relative to this class.
        button1.setIcon(new ImageIcon(getClass().getResource("/actions/edit.png")));
        button1.setText("");
        panel1.add(button1, new com.jgoodies.forms.layout.CellConstraints(3, 9, 1, 1, com.jgoodies.forms.layout.CellConstraints.LEFT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label5 = new JLabel();
        this.labelFilter = label5;
        label5.setText("No filter");
        panel1.add(label5, new com.jgoodies.forms.layout.CellConstraints(5, 9, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label6 = new JLabel();
        label6.setText("Use As Filter");
        panel1.add(label6, new com.jgoodies.forms.layout.CellConstraints(1, 5, 1, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JCheckBox checkBox1 = new JCheckBox();
        this.checkBoxDistinct = checkBox1;
        checkBox1.setText("");
        panel1.add(checkBox1, new com.jgoodies.forms.layout.CellConstraints(3, 5, 3, 1, com.jgoodies.forms.layout.CellConstraints.DEFAULT, com.jgoodies.forms.layout.CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        // Links the three labels to their combos.
        label1.setLabelFor(comboBox1);
        label2.setLabelFor(comboBox2);
        label3.setLabelFor(comboBox3);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
