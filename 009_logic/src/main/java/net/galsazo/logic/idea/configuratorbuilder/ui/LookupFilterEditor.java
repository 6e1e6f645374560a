/*
 * Edits a tree of filter conditions: the tree on the left shows a root logical Condition and its
 * children, and a card-switched panel on the right edits the selected node. One of the two
 * initialize methods must run before the panel is used; each wraps the incoming condition under a
 * logical root, picks whether the left side is a field name from lookup metadata or a reference to
 * a configuration node, rebuilds the tree and selects the root. Selecting a node loads its values
 * into the controls; editing a control refills the dependent boxes, writes the controls back into
 * that Condition and recomputes which controls are enabled. Toolbar actions and drag-and-drop
 * change the tree through ConditionTreeModel, which copies each insert and removal into the parent
 * condition's child list, while validate and getCondition read the finished root.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DropMode;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Operator;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TextSelectingFocusListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TreeNodeUpdater;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TreeReorderTransferHandler;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.ReorderingTreeModel;
import net.galsazo.logic.idea.configuratorbuilder.ui.renderer.ConfiguratorNodeListCellRenderer;
import net.galsazo.logic.idea.configuratorbuilder.ui.renderer.FieldInfoListCellRenderer;
import net.galsazo.logic.idea.configuratorbuilder.util.ActionToolbarBuilder;
import net.galsazo.logic.idea.configuratorbuilder.util.ConditionPrinter;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;
import net.galsazo.logic.idea.ui.util.TreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Implements Disposable so the editor itself can be handed to the toolbar builder in
 * initTreeActions; its own dispose releases nothing.
 */
public class LookupFilterEditor implements Disposable {

    /**
     * Card names: PANEL_FIELD and PANEL_REFERENCE are cards of panelField, PANEL_LOGICAL and
     * PANEL_NORMAL are cards of panelProperties, and each must match the name used when the card
     * was added in the setup method.
     */
    private static final String PANEL_FIELD = "field";
    private static final String PANEL_REFERENCE = "reference";
    private static final String PANEL_LOGICAL = "logical";
    private static final String PANEL_NORMAL = "normal";

    /**
     * Binds the edit controls to the Condition of the selected tree node; it is created after the
     * setup method because it needs the conditionTree that method builds.
     */
    private final TreeNodeUpdater<Condition> treeNodeUpdater;
    /**
     * True after initializeFromDisplayIfCondition and false after initializeFromAttributeLookup;
     * it decides whether the left side is read from the reference boxes or the field picker, which
     * checks validateCondition applies, and what the tree labels print.
     */
    private boolean fieldMustBeReference = false;

    private JComboBox<FieldInfo> comboBoxField;
    private JComboBox<Node> comboBoxLeftReference;
    private JComboBox<Operator> comboBoxOperator;
    private JComboBox<Node> comboBoxRightReference;
    private JRadioButton radioButtonReference;
    private JTextField textFieldValue;
    private JPanel mainPanel;
    private JRadioButton radioButtonValue;

    /**
     * Root of the edited tree; after either initialize method it is always a logical condition,
     * and RemoveConditionAction replaces it with an empty AND when the root is removed.
     */
    private Condition condition;
    /**
     * Set only by initializeFromAttributeLookup and needed by getFieldsForFieldPicker; the other
     * initialize method leaves any earlier value in place.
     */
    private AttributeLookup attributeLookup;
    private MetadataCache metadataCache;
    private Configuration configuration;
    private JComboBox<FieldInfo> comboBoxRightProperty;
    private Tree conditionTree;
    private JPanel panelField;
    private JPanel panelProperties;
    private JComboBox<Operator> comboBoxLogicalType;
    private JPanel panelWithTree;
    private JComboBox<FieldInfo> comboBoxLeftProperty;

    /**
     * Replaced on every populateTreeFromCondition call; the add and remove actions must go through
     * this model so ConditionTreeModel keeps the Condition lists in step.
     */
    private DefaultTreeModel treeModel;
    private Node relatedNode;


    /**
     * The setup call must come first, since it creates every component field that the following
     * lines configure.
     */
    public LookupFilterEditor() {
        $$$setupUI$$$();
        treeNodeUpdater = new TreeNodeUpdater<>(conditionTree);

        // The logical type box is filled once here and never repopulated, unlike the other boxes,
        // which are rebuilt on each selection or edit.
        comboBoxLogicalType.addItem(Operator.AND);
        comboBoxLogicalType.addItem(Operator.OR);
        comboBoxLogicalType.addItem(Operator.NOT);

        // Nodes can be dragged onto or between other nodes; the transfer handler hands the move to
        // ConditionTreeModel.onDragDropFinished, which applies it to both the tree and the
        // conditions.
        conditionTree.setDragEnabled(true);
        conditionTree.setDropMode(DropMode.ON_OR_INSERT);
        conditionTree.setTransferHandler(new TreeReorderTransferHandler());

        setupRenderers();
        setupListeners();

        // The toolbar is installed last, after the tree panel exists and the listeners are in
        // place.
        initTreeActions();
    }

    /**
     * Shows the panel in a frame without calling either initialize method, so no condition is
     * loaded.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("LookupFilterEditor");
        frame.setContentPane(new LookupFilterEditor().mainPanel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    /**
     * Requires an initialize method to have run first, because condition is null until then; the
     * result is the simplified form of the root rather than the root object under edit.
     */
    public Condition getCondition() {
        return condition.getSimplified();
    }

    /**
     * Returns null when every leaf passes, otherwise the first failure found in depth-first order,
     * pointing at the control the user should fix.
     */
    public ValidationInfo validate() {
        return validateCondition(condition);
    }

    /**
     * Reference mode: the left side of each leaf names a configuration node by path, optionally
     * with a property of that node.
     */
    public void initializeFromDisplayIfCondition(Condition condition, Node relatedNode, Configuration configuration, MetadataCache metadataCache) {
        fieldMustBeReference = true;
        // A logical input is passed to the Condition constructor, a single leaf is wrapped in an
        // AND, and null becomes an empty AND, so the tree root is always logical; for example, one
        // "is not empty" leaf becomes an AND root with that leaf as its only child.
        this.condition = condition != null
                ? (condition.isLogical() ? new Condition(condition) : Condition.and(condition))
                : Condition.and();
        this.relatedNode = relatedNode;
        this.configuration = configuration;
        this.metadataCache = metadataCache;

        // Shows the reference and property boxes in place of the plain field picker.
        CardLayout cardLayout = (CardLayout)panelField.getLayout();
        cardLayout.show(panelField, PANEL_REFERENCE);

        // The tree must be rebuilt before selecting row 0 (the root), and that selection fires
        // selectedConditionChanged; the explicit updateUIControlsState also covers the case where
        // no selection event fires.
        populateTreeFromCondition();
        conditionTree.setSelectionRow(0);
        updateUIControlsState();
    }

    /**
     * Field mode: the left side of each leaf is a field name taken from the metadata of the
     * lookup's type code and target name, and the starting condition is the lookup's filterBy.
     */
    public void initializeFromAttributeLookup(AttributeLookup attributeLookup, Node relatedNode, Configuration configuration, MetadataCache metadataCache) {
        fieldMustBeReference = false;
        this.attributeLookup = attributeLookup;
        this.relatedNode = relatedNode;
        // Same wrapping rule as the reference-mode initializer: keep a logical filter's structure,
        // wrap a leaf in an AND, and use an empty AND when there is no filter.
        if (attributeLookup.getFilterBy() != null) {
            this.condition = attributeLookup.getFilterBy().isLogical() ?
                                new Condition(attributeLookup.getFilterBy()):
                                Condition.and(attributeLookup.getFilterBy());
        } else {
            this.condition = Condition.and();
        }
        this.configuration = configuration;
        this.metadataCache = metadataCache;

        CardLayout cardLayout = (CardLayout)panelField.getLayout();
        cardLayout.show(panelField, PANEL_FIELD);

        populateTreeFromCondition();
        conditionTree.setSelectionRow(0);
        updateUIControlsState();
    }

    /**
     * Nothing to release; the method exists to satisfy Disposable.
     */
    @Override
    public void dispose() { }

    /**
     * Resolves a reference by its path within the current configuration; an empty Optional means
     * the path no longer names a node.
     */
    private Optional<Node> getNodeByReference(Condition.NodeReference reference) {
        return configuration.findNodeByPath(reference.getPath());
    }

    /**
     * Logical nodes are valid when all their children are, so an empty AND passes. A leaf is
     * checked in a fixed order: left side, then operator, then the right side, but only for binary
     * operators, so a unary leaf never needs a value.
     */
    private ValidationInfo validateCondition(Condition condition) {
        // Recursion stops at the first failing child, so only one message is reported at a time.
        if (condition.isLogical()) {
            for (Condition c: condition.getConditions()) {
                ValidationInfo childValidationInfo = validateCondition(c);
                if (childValidationInfo != null) {
                    return childValidationInfo;
                }
            }
            return null;  // All good
        }
        // In reference mode the left reference must be set; an option node referenced without a
        // property fails unless its operator is unary.
        if (fieldMustBeReference) {
            Condition.NodeReference fieldRef = condition.getFieldRef();
            if (fieldRef == null) {
                return new ValidationInfo("Reference cannot be empty", comboBoxLeftReference);
            }
            else if (getNodeByReference(fieldRef).map(Node::isOption).orElse(false) && !fieldRef.hasProperty() && !condition.getOperator().isUnary()) {
                // An option without a property; must have a property unless we're using unary operator
                return new ValidationInfo("Field name cannot be empty", comboBoxLeftProperty);
            }
        } else {
            // In field mode a null or empty field name is the only left-side failure.
            if (StringUtil.isEmpty(condition.getField())) {
                return new ValidationInfo("Field cannot be empty", comboBoxField);
            }
        }
        // Reached only once the left side passes, so a leaf with both a missing field and a
        // missing operator reports the field first.
        Operator op = condition.getOperator();
        if (op == null) {
            return new ValidationInfo("Operator cannot be empty", comboBoxOperator);
        }
        else if (!op.isUnary()) {
            // A value reference must be set, must still resolve to a node, and a dynamic option
            // whose lookup is not value-distinct also needs a property; a static option referenced
            // without a property passes this check.
            if (condition.isValueReference()) {
                Condition.NodeReference valueRef = condition.getValueRef();
                if (valueRef == null) {
                    return new ValidationInfo("Reference cannot be empty", comboBoxRightReference);
                }
                Node selectedRefNode = getNodeByReference(valueRef).orElse(null);
                if (selectedRefNode == null) {
                    return new ValidationInfo("Referenced node does not exist", comboBoxRightReference);
                }
                if (selectedRefNode.isOption() && selectedRefNode instanceof DynamicOptionsAttribute &&
                        !((DynamicOptionsAttribute) selectedRefNode).getLookup().isValueDistinct() &&
                        !valueRef.hasProperty()) {
                    return new ValidationInfo("Field name cannot be empty", comboBoxRightProperty);
                }
            }
            else {
                // In value mode the stored value comes from the text field, so it is cast to
                // String and an empty string counts as missing.
                if (StringUtil.isEmpty((String)condition.getValue())) {
                    return new ValidationInfo("Value cannot be empty", textFieldValue);
                }
            }
        }
        return null;
    }

    /**
     * Reference boxes render configuration nodes, field and property boxes render FieldInfo, and
     * both operator boxes share one renderer that shows each operator's text.
     */
    private void setupRenderers() {
        comboBoxField.setRenderer(new FieldInfoListCellRenderer());
        comboBoxLeftReference.setRenderer(new ConfiguratorNodeListCellRenderer());
        comboBoxLeftProperty.setRenderer(new FieldInfoListCellRenderer());
        // A null value occurs when the box has no selection and is rendered as an empty cell
        // instead of throwing.
        DefaultListCellRenderer operatorRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                Operator op = (Operator)value;
                return super.getListCellRendererComponent(list, op != null ? op.getText() : null,
                                                          index, isSelected, cellHasFocus);
            }
        };
        comboBoxOperator.setRenderer(operatorRenderer);
        comboBoxLogicalType.setRenderer(operatorRenderer);
        comboBoxRightReference.setRenderer(new ConfiguratorNodeListCellRenderer());
        comboBoxRightProperty.setRenderer(new FieldInfoListCellRenderer());
    }

    private void setupListeners() {
        // Any selection change, including the one after a tree rebuild, reloads the controls from
        // the newly selected condition.
        conditionTree.addTreeSelectionListener(e -> selectedConditionChanged());
        textFieldValue.addFocusListener(new TextSelectingFocusListener());

        // Shared edit handler: repopulateFields runs first so dependent boxes match the current
        // picks, updateCondition then reads those refreshed boxes into the condition, and only
        // then are the enabled states recomputed. For example, picking a static option on the left
        // refills the property box with name, label and the first option's keys, and with no
        // property picked the operator list shrinks to the two emptiness checks.
        BiConsumer<Condition, Object> changeListener = (condition, ignored) -> {
            repopulateFields();
            updateCondition(condition);
            updateUIControlsState();
        };
        // The two radio buttons are not placed in a button group in the setup method, so each
        // handler clears the other button itself before running the shared handler.
        treeNodeUpdater
                .addButtonUpdater(radioButtonReference, (condition, selected) -> {
                    radioButtonValue.setSelected(false);
                    changeListener.accept(condition, null);
                })
                .addButtonUpdater(radioButtonValue, (condition, selected) -> {
                    radioButtonReference.setSelected(false);
                    changeListener.accept(condition, null);
                    // The focus request is queued until the current event finishes, after
                    // updateUIControlsState has enabled the text field.
                    SwingUtilities.invokeLater(() -> textFieldValue.requestFocus());
                });
        // The logical type box goes to changeConditionLogicalOperator instead of the shared
        // handler, because logical nodes have no field, operator or value controls to refresh.
        treeNodeUpdater.addComboBoxUpdater(comboBoxLogicalType, this::changeConditionLogicalOperator)
                .addComboBoxUpdater(comboBoxField, changeListener)
                .addComboBoxUpdater(comboBoxLeftReference, changeListener)
                .addComboBoxUpdater(comboBoxLeftProperty, changeListener)
                .addComboBoxUpdater(comboBoxOperator, changeListener)
                .addComboBoxUpdater(comboBoxRightReference, changeListener)
                .addComboBoxUpdater(comboBoxRightProperty, changeListener)
                .addTextFieldUpdater(textFieldValue, changeListener::accept);
    }

    /**
     * Loads a leaf into the controls with updater events suppressed. The order matters: the left
     * reference decides the property list, and both decide the operator list. The right reference
     * box is always refilled, while the text field gets the stored value only for value
     * comparisons.
     */
    private void populateFieldsFromCondition(Condition condition) {
        treeNodeUpdater.setEventsSuppressed(true);
        if (fieldMustBeReference) {
            // safeReference turns a missing left reference into NodeReference.EMPTY so getProperty
            // can be called without a null check.
            Condition.NodeReference fieldRef = safeReference(condition.getFieldRef());
            Node selectedReference = populateLeftReferenceField(fieldRef);
            FieldInfo selectedProperty = populateLeftPropertyField(selectedReference, fieldRef.getProperty());
            populateOperatorField(selectedReference, selectedProperty, condition.getOperator());
        } else {
            FieldInfo field = populateFieldPicker(condition.getField());
            populateOperatorField(field, null, condition.getOperator());
        }

        // With no value reference this still fills the box, and because populateReferenceField
        // never allows an empty pick, the first attribute node becomes selected;
        // updateUIControlsState clears it again in value mode.
        Node selectedReference = populateRightReferenceField(condition.getValueRef());
        populateRightPropertyField(selectedReference,
                condition.getValueRef() != null ? condition.getValueRef().getProperty() : null);

        // Reference comparisons leave the text field cleared so old text does not remain visible.
        populateValueField(!condition.isValueReference() ? condition.getValue() : null);
        treeNodeUpdater.setEventsSuppressed(false);
    }

    /**
     * Replaces null with the shared EMPTY reference; callers read it and never change it.
     */
    private Condition.NodeReference safeReference(Condition.NodeReference reference) {
        return reference == null ? Condition.NodeReference.EMPTY : reference;
    }

    /**
     * Same rebuild as populateFieldsFromCondition, but the source is the current picks in the
     * controls rather than a Condition, so each box keeps its pick when that pick is still in the
     * refreshed list and otherwise falls back to the first item.
     */
    private void repopulateFields() {
        treeNodeUpdater.setEventsSuppressed(true);
        if (fieldMustBeReference) {
            Node selectedReference = populateLeftReferenceField(getSelectedItem(comboBoxLeftReference, Condition.NodeReference::new));
            FieldInfo selectedProperty = populateLeftPropertyField(selectedReference, getSelectedItem(comboBoxLeftProperty, FieldInfo::getName));
            populateOperatorField(selectedReference, selectedProperty, getSelectedItem(comboBoxOperator));
        } else {
            FieldInfo field = populateFieldPicker(getSelectedItem(comboBoxField, FieldInfo::getName));
            populateOperatorField(field, null, getSelectedItem(comboBoxOperator));
        }
        // The right-hand reference is kept only in reference mode; in value mode null is passed
        // and the box falls back to its first node until updateUIControlsState clears it.
        Condition.NodeReference conditionReference = radioButtonReference.isSelected() ? getReference(comboBoxRightReference, comboBoxRightProperty) : null;
        Node selectedReference = populateRightReferenceField(conditionReference);
        populateRightPropertyField(selectedReference,
                conditionReference != null ? conditionReference.getProperty() : null);
        // Keeps the typed text in value mode and clears the field in reference mode.
        populateValueField(radioButtonValue.isSelected() ? textFieldValue.getText() : null);
        treeNodeUpdater.setEventsSuppressed(false);
    }

    /**
     * Writes the controls into the given condition, which the tree node updater passes in as the
     * node being edited. The left side goes to fieldRef or field depending on mode, and the right
     * side follows the operator and the radio buttons.
     */
    private void updateCondition(Condition condition) {
        if (fieldMustBeReference) {
            condition.setFieldRef(getReference(comboBoxLeftReference, comboBoxLeftProperty));
        } else {
            condition.setField(getSelectedItem(comboBoxField, FieldInfo::getName));
        }
        Operator operator = getSelectedItem(comboBoxOperator);
        assert operator != null;
        condition.setOperator(operator);
        // Unary operators take no right side, so any old value is cleared; otherwise the right
        // side is either a node reference or the raw text.
        if (operator.isUnary()) {
            condition.setValue(null);
        } else if (radioButtonReference.isSelected()) {
            condition.setValueRef(getReference(comboBoxRightReference, comboBoxRightProperty));
        } else {
            condition.setValue(textFieldValue.getText());
        }
    }

    /**
     * Returns null when no node is picked, a path-only reference when the property box holds
     * nothing or FieldInfo.EMPTY, and a node plus property name otherwise.
     */
    private Condition.NodeReference getReference(JComboBox<Node> comboBoxRef, JComboBox<FieldInfo> comboBoxProperty) {
        Node selectedRef = getSelectedItem(comboBoxRef);
        if (selectedRef != null) {
            FieldInfo selectedProperty = getSelectedItem(comboBoxProperty);
            if (selectedProperty != null) {
                return new Condition.NodeReference(selectedRef, selectedProperty.getName());
            } else {
                return new Condition.NodeReference(selectedRef);
            }
        }
        return null;
    }

    /**
     * Events are suppressed while the controls are loaded, so setting the boxes and radio buttons
     * does not write back into the condition being shown.
     */
    private void selectedConditionChanged() {
        Condition selectedCondition = getSelectedCondition();
        if (selectedCondition != null) {
            treeNodeUpdater.setEventsSuppressed(true);
            if (selectedCondition.isLogical()) {
                ((CardLayout) panelProperties.getLayout()).show(panelProperties, PANEL_LOGICAL);
                comboBoxLogicalType.setSelectedItem(selectedCondition.getOperator());
            } else {
                ((CardLayout) panelProperties.getLayout()).show(panelProperties, PANEL_NORMAL);
                // Radio buttons are set before the field rebuild because repopulateFields and
                // updateUIControlsState later read them to choose between value and reference
                // mode.
                radioButtonReference.setSelected(selectedCondition.isValueReference());
                radioButtonValue.setSelected(!selectedCondition.isValueReference());

                populateFieldsFromCondition(selectedCondition);
            }
            treeNodeUpdater.setEventsSuppressed(false);
        }
        updateUIControlsState();
    }

    /**
     * Switching to NOT with more than one child wraps all current children in a single AND child,
     * so NOT keeps one operand: AND(a, b, c) becomes NOT(AND(a, b, c)). With zero or one child, or
     * for any other switch, only the operator changes, so switching NOT back to AND keeps that
     * single wrapped child.
     */
    private void changeConditionLogicalOperator(Condition condition, Operator newOperator) {
        assert newOperator.isLogical();
        Operator oldOperator = condition.getOperator();
        if (oldOperator != newOperator) {
            // The added AND node has no tree node yet, so the whole tree is rebuilt from the root
            // condition instead of being patched.
            if ((newOperator == Operator.NOT) && (condition.getConditions().size() > 1)) {
                // Re-create the condition as single NOT with one child holding old conditions
                Condition and = Condition.and(condition.getConditions());
                condition.setConditions(List.of(and));
                condition.setOperator(newOperator);
                // Re-populate tree to reflect the added child
                int[] selectionRows = conditionTree.getSelectionRows();
                populateTreeFromCondition();
                assert (selectionRows != null) && (selectionRows.length > 0);
                conditionTree.setSelectionRow(selectionRows[0]);
            } else {
                // Change operator on the condition object
                condition.setOperator(newOperator);
            }
        }
    }


    /**
     * Disables every control in the properties panel and then re-enables only the ones that apply,
     * so no earlier state can leave a control enabled. The operator box is enabled once a left
     * side is picked, and the right-side controls stay disabled for unary operators.
     */
    private void updateUIControlsState() {
        // Runs before the null check, so with nothing selected every edit control stays disabled.
        disableAll(panelProperties);
        Condition selectedCondition = getSelectedCondition();
        if (selectedCondition == null) return;

        if (selectedCondition.isLogical()) {
            comboBoxLogicalType.setEnabled(true);
            return;
        }

        // The operator is read from the box, not from the condition, because this runs right after
        // the boxes are refilled and before or after the condition is updated.
        Operator op = getSelectedItem(comboBoxOperator);

        if (fieldMustBeReference) {
            comboBoxLeftReference.setEnabled(true);
            Node selectedRef = getSelectedItem(comboBoxLeftReference);
            comboBoxLeftProperty.setEnabled(selectedRef != null && selectedRef.isOption());
        } else {
            comboBoxField.setEnabled(true);
        }
        // isItemSelected counts any non-null item, so in reference mode a picked left node enables
        // the operator box even when its property is still empty.
        comboBoxOperator.setEnabled(isItemSelected(comboBoxLeftReference) || isItemSelected(comboBoxField));
        if (op != null) {
            if (op.isUnary()) {
                // The right-side boxes and text are cleared with events suppressed;
                // updateCondition has already set the value to null for unary operators.
                treeNodeUpdater.setEventsSuppressed(true);
                comboBoxRightReference.setSelectedIndex(-1);
                comboBoxRightProperty.setSelectedIndex(-1);
                textFieldValue.setText(null);
                treeNodeUpdater.setEventsSuppressed(false);
            }
            else {
                radioButtonValue.setEnabled(true);
                radioButtonReference.setEnabled(true);
                // Dynamic options need a property only when their lookup is not value-distinct,
                // matching the check in validateCondition, while static options always offer one.
                if (radioButtonReference.isSelected()) {
                    textFieldValue.setText(null);
                    comboBoxRightReference.setEnabled(true);
                    Node selectedRef = getSelectedItem(comboBoxRightReference);
                    if (selectedRef != null && selectedRef.isOption()) {
                        if (selectedRef instanceof DynamicOptionsAttribute) {
                            if (!((DynamicOptionsAttribute) selectedRef).getLookup().isValueDistinct()) {
                                comboBoxRightProperty.setEnabled(true);
                            }
                        } else if (selectedRef instanceof StaticOptionsAttribute) {
                            comboBoxRightProperty.setEnabled(true);
                        }
                    }
                } else {
                    textFieldValue.setEnabled(true);
                    // In value mode the reference boxes are cleared. This runs with events
                    // suppressed, so the clearing does not pass through the updaters.
                    treeNodeUpdater.setEventsSuppressed(true);
                    comboBoxRightReference.setSelectedIndex(-1);
                    comboBoxRightProperty.setSelectedIndex(-1);
                    treeNodeUpdater.setEventsSuppressed(false);
                }
            }
        }
    }

    /**
     * Recurses through every nested container, disabling containers as well as leaves; labels are
     * skipped so captions stay readable.
     */
    private void disableAll(Component component) {
        if (! (component instanceof JLabel)) {
            component.setEnabled(false);
        }
        if (component instanceof Container) {
            Component[] children = ((Container)component).getComponents();
            for (Component child: children) {
                disableAll(child);
            }
        }
    }

    /**
     * The unchecked cast relies on each box holding only items of its declared type;
     * FieldInfo.EMPTY is compared by identity and mapped to null, while any other item is returned
     * unchanged.
     */
    private <T> T getSelectedItem(JComboBox<T> comboBox) {
        T selectedItem = (T)comboBox.getSelectedItem();
        // FieldInfo.EMPTY stands for "no field selected", as Swing doesn't allow empty items or null in JComboBox
        if (FieldInfo.EMPTY == selectedItem) {
            return null;
        }
        return selectedItem;
    }

    /**
     * Null in, null out: the mapper runs only when a real item is picked, so the mapper never
     * receives the EMPTY placeholder.
     */
    private <T, S> S getSelectedItem(JComboBox<T> comboBox, Function<T, S> mapper) {
        T selectedItem = getSelectedItem(comboBox);
        if (selectedItem != null) {
            return mapper.apply(selectedItem);
        }
        return null;
    }

    /**
     * Unlike getSelectedItem, this does not treat FieldInfo.EMPTY as empty.
     */
    private boolean isItemSelected(JComboBox<?> comboBox) {
        return comboBox.getSelectedItem() != null;
    }

    /**
     * Clears the box, adds every item and returns the item it selects: the last item matching the
     * predicate, else the first item when allowEmpty is false, else null. For example, with
     * [EMPTY, name, label], the predicate "name is label" and allowEmpty true, label is selected;
     * with no match it selects nothing, and an empty list always yields null.
     */
    private <T> T populateAndPreselect(JComboBox<T> comboBox, List<T> list, Predicate<T> predicate, boolean allowEmpty) {
        comboBox.removeAllItems();
        T selection = null;
        // Seeding with the first item is what makes reference, operator and field boxes always
        // show a pick when they have any items.
        if (!allowEmpty && (! list.isEmpty())) {
            selection = list.get(0);
        }
        for (T item: list) {
            comboBox.addItem(item);
            if (predicate.test(item)) {
                selection = item;
            }
        }
        // Setting null leaves the box with no selection, which getSelectedItem reports as null.
        comboBox.setSelectedItem(selection);
        return selection;
    }

    /**
     * With no node picked the box is not touched and null is returned; otherwise the node's
     * properties are listed after EMPTY, with the named property selected or no selection when
     * none matches.
     */
    private FieldInfo populatePropertyField(JComboBox<FieldInfo> propertyField, Node preselectedNode, String selectedProperty) {
        if (preselectedNode != null) {
            List<FieldInfo> fields = getFieldsForPropertyField(preselectedNode);
            // EMPTY goes first as the "no property" choice, since the box cannot hold a null item.
            fields.add(0, FieldInfo.EMPTY);
            return populateAndPreselect(propertyField, fields, f -> f.getName().equals(selectedProperty), true);
        }
        return null;
    }

    /**
     * Lists every attribute node and selects the one whose path equals the reference's path; a
     * null reference or an unknown path falls back to the first attribute, because empty picks are
     * not allowed here.
     */
    private Node populateReferenceField(JComboBox<Node> referenceField, Condition.NodeReference selectedReference) {
        List<Node> attributeNodes = getNodesForReferenceField();
        String preselectedPath = selectedReference != null ? selectedReference.getPath() : null;
        return populateAndPreselect(referenceField, attributeNodes, n -> n.getPath().equals(preselectedPath), false);
    }

    /**
     * Keeps the configuration's depth-first order, so the box order follows the node tree, and
     * drops every node that is not an attribute.
     */
    private List<Node> getNodesForReferenceField() {
        return configuration.getNodesDepthFirst().stream()
                .filter(Node::isAttribute)
                .collect(Collectors.toList());
    }

    /**
     * Dynamic options list the metadata fields of their lookup target; static options list name
     * and label followed by the property keys of their first option, each with a guessed type; any
     * other node gets an empty list.
     */
    private List<FieldInfo> getFieldsForPropertyField(Node selectedNode) {
        List<FieldInfo> propertyFields = new ArrayList<>();

        if (selectedNode instanceof DynamicOptionsAttribute) {
            DynamicOptionsAttribute lookupAttr = (DynamicOptionsAttribute)selectedNode;
            TypeCode typeCode = lookupAttr.getLookup().getTypeCode();
            String targetName = lookupAttr.getLookup().getTargetName();
            propertyFields = MetadataHelper.getObjectOrExtensionMeta(metadataCache, typeCode, targetName);

        } else if (selectedNode instanceof StaticOptionsAttribute) {
            StaticOptionsAttribute lookupAttr = (StaticOptionsAttribute)selectedNode;

            // Add well-known fields
            propertyFields.add(new FieldInfo("name", "Name", FieldInfo.FieldType.STRING));
            // Only the first option is sampled, so keys present only on later options are not
            // offered, and the HashMap leaves the order of these extra keys unspecified.
            propertyFields.add(new FieldInfo("label", "Label", FieldInfo.FieldType.STRING));

            // Load first item and add its properties to the list
            Map<String, FieldInfo.FieldType> properties = new HashMap<>();
            // A null or empty option list adds nothing beyond name and label.
            List<StaticOptionsAttribute.Option> staticOptions = lookupAttr.getOptions();
            if (staticOptions != null && !staticOptions.isEmpty()) {
                StaticOptionsAttribute.Option firstOption = staticOptions.get(0);
                // Each type is guessed from the sample value's Java type, so a key whose first
                // value is null is marked unrecognized.
                firstOption.getProperties().forEach((name, value) -> properties.put(name, determineFieldType(value)));
            }
            // Each extra key is used as both the field's name and its display label.
            for (Map.Entry<String, FieldInfo.FieldType> e : properties.entrySet()) {
                FieldInfo fieldInfo = new FieldInfo(e.getKey(), e.getKey(), e.getValue());
                propertyFields.add(fieldInfo);
            }
        }

        return propertyFields;
    }

    /**
     * Strings are tried against the date-time pattern first, because parsing ignores trailing
     * text, so a date-time string would also parse as a plain date. A string in the date pattern
     * with no time part fails the first parse and matches the second; anything else is a string.
     * Non-string values map by Java type, and any other type, including null, is unrecognized.
     */
    private FieldInfo.FieldType determineFieldType(Object v) {
        if (v instanceof String) {
            // A new formatter is created on each call rather than shared.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                // Try to parse the date and time
                if (dateFormat.parse((String) v) != null) {
                    return FieldInfo.FieldType.DATETIME;
                }
            } catch (ParseException ignored) { }
            // Try to parse the date
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Reached only when the date-time parse threw; a ParseException here means the text
            // starts with neither pattern.
            try {
                if (dateFormat.parse((String) v) != null) {
                    return FieldInfo.FieldType.DATE;
                }
            } catch (ParseException ignored) { }
            return FieldInfo.FieldType.STRING;
        } else if (v instanceof Integer) {
            return FieldInfo.FieldType.INTEGER;
        } else if (v instanceof Long) {
            return FieldInfo.FieldType.LONG;
        } else if (v instanceof Double || v instanceof Float) {
            return FieldInfo.FieldType.FLOAT;
        } else if (v instanceof Boolean) {
            return FieldInfo.FieldType.BOOLEAN;
        }
        // Covers null and number types other than Integer, Long, Double and Float.
        return FieldInfo.FieldType.UNRECOGNIZED;
    }

    /**
     * Registers the three tree actions in toolbar order and installs them vertically on the east
     * edge of the tree panel.
     */
    private void initTreeActions() {
        ActionToolbarBuilder.getInstance("configuratorDesigner.lookupEditor")
                .addAction("addAndOrAction", new AddLogicalConditionAction())
                .addAction("addConditionAction", new AddConditionAction())
                .addAction("removeConditionAction", new RemoveConditionAction())
                .createAndInstallVerticallyOn(this.getClass().getSimpleName(), panelWithTree, BorderLayout.EAST, this);
    }

    /**
     * A null root gives an empty model. Otherwise every Condition gets a ConditionTreeNode that
     * holds that same object, so edits made through the controls change the root condition
     * directly, and the new model discards any earlier selection.
     */
    private void populateTreeFromCondition() {
        if (condition == null) {
            treeModel = new DefaultTreeModel(null);
            conditionTree.setModel(treeModel);
            return;
        }
        // The root node wraps the root condition itself, which is why removing it is handled
        // separately in RemoveConditionAction.
        ConditionTreeNode root = new ConditionTreeNode(condition);
        for (Condition node : condition.getConditions()) {
            addNodesRecursively(node, root);
        }
        treeModel = new ConditionTreeModel(root);
        conditionTree.setModel(treeModel);
        // Every node is expanded so the whole condition is visible after a rebuild.
        TreeUtil.setTreeExpandedState(conditionTree, root, true);
    }

    /**
     * Adds tree nodes in the same order as getConditions, which ConditionTreeModel.onNodeInserted
     * relies on when it uses tree indexes as list indexes.
     */
    private void addNodesRecursively(Condition node, ConditionTreeNode treeNode) {
        ConditionTreeNode newTreeNode = new ConditionTreeNode(node);
        treeNode.add(newTreeNode);
        if (!node.getConditions().isEmpty()) {
            for (Condition child : node.getConditions()) {
                addNodesRecursively(child, newTreeNode);
            }
        }
    }

    /**
     * Lists the lookup's metadata fields and selects the one with the given name, falling back to
     * the first field when the name is missing or unknown.
     */
    private FieldInfo populateFieldPicker(String selectedField) {
        List<FieldInfo> fields = getFieldsForFieldPicker();
        return populateAndPreselect(comboBoxField, fields, f -> f.getName().equals(selectedField), false);
    }

    private Node populateLeftReferenceField(Condition.NodeReference reference) {
        return populateReferenceField(comboBoxLeftReference, reference);
    }

    private FieldInfo populateLeftPropertyField(Node selectedReference, String selectedProperty) {
        return populatePropertyField(comboBoxLeftProperty, selectedReference, selectedProperty);
    }

    /**
     * Builds the operator list from the left side. Order checks (IS, IS_NOT, the four comparisons)
     * appear for a plain field or for a reference that has a property; the emptiness checks always
     * appear; CONTAINS and NOT_CONTAINS are added for string fields or string properties. Example:
     * a reference with no property gets two operators, and a string field gets ten. The previous
     * operator stays selected if it is still listed, otherwise the first one is used.
     */
    private void populateOperatorField(Object fieldOrReference, FieldInfo propertyIfReference, Operator selectedOperator) {
        // The left side arrives as either a Node (reference mode) or a FieldInfo (field mode), and
        // that type decides which branch applies.
        boolean isReference = fieldOrReference instanceof Node;
        boolean isFieldOrReferenceWithProperty = !isReference || (propertyIfReference != null);
        List<Operator> operators = new ArrayList<>();
        if (isFieldOrReferenceWithProperty) {
            operators.add(Operator.IS);
            operators.add(Operator.IS_NOT);
        }
        operators.add(Operator.IS_EMPTY);
        operators.add(Operator.IS_NOT_EMPTY);
        if (isFieldOrReferenceWithProperty) {
            operators.add(Operator.GREATER_THAN);
            operators.add(Operator.GREATER_OR_EQUAL);
            operators.add(Operator.LESS_THAN);
            operators.add(Operator.LESS_OR_EQUAL);
        }
        // In field mode the argument is cast to FieldInfo, and string fields also get the contains
        // operators.
        if (!isReference) {
            assert fieldOrReference instanceof FieldInfo;
            // General field -- allow "contains" operator for strings
            FieldInfo field = (FieldInfo)fieldOrReference;
            if (field.getType().equals(FieldInfo.FieldType.STRING)) {
                operators.add(Operator.CONTAINS);
                operators.add(Operator.NOT_CONTAINS);
            }
        } else {
            // A string reference and property -- allow "contains" operator for strings
            if ((propertyIfReference != null) && propertyIfReference.getType().equals(FieldInfo.FieldType.STRING)) {
                operators.add(Operator.CONTAINS);
                operators.add(Operator.NOT_CONTAINS);
            }
        }

        // Picks are compared with equals, and the list is never empty, so a previously picked
        // operator survives when it is still allowed.
        populateAndPreselect(comboBoxOperator, operators, o1 -> o1.equals(selectedOperator), false);
    }

    /**
     * The stored value is shown through toString, and null clears the field.
     */
    private void populateValueField(Object preselectedValue) {
        textFieldValue.setText(preselectedValue != null ? preselectedValue.toString() : null);
    }

    private Node populateRightReferenceField(Condition.NodeReference selectedRef) {
        return populateReferenceField(comboBoxRightReference, selectedRef);
    }

    private void populateRightPropertyField(Node selectedReference, String selectedProperty) {
        populatePropertyField(comboBoxRightProperty, selectedReference, selectedProperty);
    }

    /**
     * Only valid in field mode, where attributeLookup supplies the type code and target name for
     * the metadata query.
     */
    private List<FieldInfo> getFieldsForFieldPicker() {
        assert attributeLookup != null;
        return MetadataHelper.getObjectOrExtensionMeta(metadataCache, attributeLookup.getTypeCode(), attributeLookup.getTargetName());
    }

    /**
     * Null when nothing is selected; the cast holds because populateTreeFromCondition builds only
     * ConditionTreeNode instances.
     */
    private ConditionTreeNode getSelectedTreeNode() {
        return (ConditionTreeNode) conditionTree.getLastSelectedPathComponent();
    }

    private Condition getSelectedCondition() {
        ConditionTreeNode selectedTreeNode = getSelectedTreeNode();
        if (selectedTreeNode != null) {
            return selectedTreeNode.getCondition();
        }
        return null;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Builds the layout: a split pane with the condition tree and its toolbar on the left, and
        // on the right a card panel switching between the leaf editor and the logical-type editor.
        JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        panel1.setMinimumSize(new Dimension(600, 200));
        panel1.setPreferredSize(new Dimension(800, 200));
        final JSplitPane splitPane1 = new JSplitPane();
        // The divider starts 219 pixels from the left, and a resize weight of 0.3 gives the tree
        // 30 percent of any extra width.
        splitPane1.setDividerLocation(219);
        splitPane1.setResizeWeight(0.3);
        panel1.add(splitPane1, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panelWithTree = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        splitPane1.setLeftComponent(panel2);
        final Tree tree1 = new Tree();
        conditionTree = tree1;
        panel2.add(tree1, BorderLayout.CENTER);
        final JPanel panel3 = new JPanel();
        // A single-cell grid with 5-pixel insets wraps the card panel so it fills the right side.
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(5, 5, 5, 5), -1, -1, false, false));
        splitPane1.setRightComponent(panel3);
        final JPanel panel4 = new JPanel();
        panelProperties = panel4;
        panel4.setLayout(new CardLayout(0, 0));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        // This literal card name must equal PANEL_NORMAL, which selectedConditionChanged uses to
        // show the leaf editor.
        panelProperties.add(panel5, "normal");
        final JLabel label1 = new JLabel();
        label1.setText("Field");
        panel5.add(label1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Operator");
        panel5.add(label2, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JRadioButton radioButton1 = new JRadioButton();
        radioButtonReference = radioButton1;
        radioButton1.setText("Reference");
        panel5.add(radioButton1, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.CENTER, new Insets(0, 0, 0, 0)));
        final JTextField textField1 = new JTextField();
        textFieldValue = textField1;
        panel5.add(textField1, new CellConstraints(3, 7, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox1 = new JComboBox();
        comboBoxOperator = comboBox1;
        panel5.add(comboBox1, new CellConstraints(3, 3, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JRadioButton radioButton2 = new JRadioButton();
        radioButtonValue = radioButton2;
        radioButton2.setText("Value");
        panel5.add(radioButton2, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox2 = new JComboBox();
        comboBoxRightReference = comboBox2;
        panel5.add(comboBox2, new CellConstraints(3, 5, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPanel panel6 = new JPanel();
        // panelField swaps the field picker and the reference row in the same grid cell; it starts
        // on the field picker, and each initialize method picks the card it needs.
        panelField = panel6;
        panel6.setLayout(new CardLayout(0, 0));
        panel5.add(panel6, new CellConstraints(3, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox3 = new JComboBox();
        comboBoxField = comboBox3;
        panel6.add(comboBox3, PANEL_FIELD);
        CardLayout cardLayout1 = (CardLayout) panel6.getLayout();
        cardLayout1.show(panel6, PANEL_FIELD);
        // The reference row puts the node box in the wide left columns and the property box in the
        // narrow right column.
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow,fill:max(m;4px):noGrow", "center:max(d;4px):noGrow"));
        panel6.add(panel7, PANEL_REFERENCE);
        final JComboBox comboBox4 = new JComboBox();
        comboBoxLeftReference = comboBox4;
        panel7.add(comboBox4, new CellConstraints(1, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox5 = new JComboBox();
        comboBoxLeftProperty = comboBox5;
        panel7.add(comboBox5, new CellConstraints(5, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox6 = new JComboBox();
        comboBoxRightProperty = comboBox6;
        panel5.add(comboBox6, new CellConstraints(5, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        // The logical card holds only the type label and the AND/OR/NOT box.
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new FormLayout("fill:max(d;60px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:d:noGrow"));
        panelProperties.add(panel8, PANEL_LOGICAL);
        final JLabel label3 = new JLabel();
        label3.setText("Type");
        panel8.add(label3, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox7 = new JComboBox();
        comboBoxLogicalType = comboBox7;
        panel8.add(comboBox7, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getComponent.
        return mainPanel;
    }


    /**
     * Keeps the Condition child lists in step with the tree: each insert or removal made through
     * the model is repeated on the parent Condition, and a finished drag is applied as a remove
     * followed by an insert.
     */
    private static class ConditionTreeModel extends ReorderingTreeModel {

        public ConditionTreeModel(TreeNode root) {
            super(root);
        }

        /**
         * Uses the tree index directly as the list index, which works because tree children are
         * built in getConditions order and every later change goes through this model.
         */
        @Override
        protected void onNodeInserted(MutableTreeNode insertedNode, MutableTreeNode parent, int index) {
            Condition insertedCondition = ((ConditionTreeNode)insertedNode).getCondition();
            Condition parentCondition = ((ConditionTreeNode)parent).getCondition();
            assert parentCondition.isLogical();
            // The parent must be logical, since only logical conditions hold child lists.
            parentCondition.getConditions().add(index, insertedCondition);
        }

        /**
         * Reads removedNode.getParent(), so this hook must run while the node is still attached to
         * its parent.
         */
        @Override
        protected void onNodeRemoved(MutableTreeNode removedNode) {
            Condition removedCondition = ((ConditionTreeNode)removedNode).getCondition();
            Condition parentCondition = ((ConditionTreeNode)removedNode.getParent()).getCondition();
            assert parentCondition.isLogical();
            // Removal is by object rather than by index, so it finds the child through the list's
            // own equality check.
            parentCondition.getConditions().remove(removedCondition);
        }

        /**
         * The index is clamped because removing the node first can shrink the target's child
         * count: dropping at index 3 under a parent that had three children, one of them the
         * dragged node, leaves two, so the insert goes to index 2.
         */
        @Override
        protected void onDragDropFinished(MutableTreeNode droppedNode, MutableTreeNode newParent, MutableTreeNode oldParent, int index) {
            removeNodeFromParent(droppedNode);
            // Both steps go through the model, so onNodeRemoved and onNodeInserted move the
            // Condition between the parents' lists as well.
            insertNodeInto(droppedNode, newParent, Math.min(index, newParent.getChildCount()));
        }
    }


    /**
     * An inner, non-static class because its label reads the editor's metadataCache,
     * configuration, mode and attributeLookup.
     */
    private class ConditionTreeNode extends DefaultMutableTreeNode {

        private final Condition condition;

        private ConditionTreeNode(Condition condition) {
            this.condition = condition;
            setUserObject(condition);
            // Only logical conditions may hold children; the getAllowsChildren override also
            // reflects the condition's current state if its operator changes later.
            setAllowsChildren(condition.isLogical());
        }

        public Condition getCondition() {
            return condition;
        }

        /**
         * Logical nodes show their operator text, and leaves show the printer's verbose form, with
         * "N/A" as the fallback text.
         */
        @Override
        public String toString() {
            if (condition.isLogical()) {
                return condition.getOperator().getText();
            } else {
                // The lookup is passed only in field mode; in reference mode the printer gets null
                // in its place.
                return ConditionPrinter.getInstance(metadataCache, configuration, fieldMustBeReference ? null : attributeLookup)
                        .toStringVerbose(condition, "N/A");
            }
        }

        @Override
        public boolean getAllowsChildren() {
            return condition.isLogical();
        }
    }

    /**
     * Adds a leaf "is not empty" condition at the end of the selected logical node, or at the end
     * of the selected leaf's parent, and then selects the new node.
     */
    private class AddConditionAction extends AnAction {

        public AddConditionAction() {
            getTemplatePresentation().setIcon(AllIcons.General.Add);
            getTemplatePresentation().setText("New Condition");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            ConditionTreeNode selectedTreeNode = getSelectedTreeNode();
            Condition selectedCondition = selectedTreeNode.getCondition();
            // If logical condition is selected, plug a child to it
            // Otherwise add a new child for selected condition's parent
            ConditionTreeNode parentTreeNode = selectedCondition.isLogical() ?
                    selectedTreeNode :
                    ((ConditionTreeNode)selectedTreeNode.getParent());
            assert parentTreeNode.getCondition().isLogical();

            // The default left side is the first attribute node's path in reference mode or the
            // first field name in field mode; when neither list has entries it stays null.
            String field = null;
            if (fieldMustBeReference) {
                List<Node> refNodes = getNodesForReferenceField();
                if (!refNodes.isEmpty()) {
                    field = refNodes.get(0).getPath();
                }
            } else {
                List<FieldInfo> fields = getFieldsForFieldPicker();
                if (!fields.isEmpty()) {
                    field = fields.get(0).getName();
                }
            }
            // A newly added leaf already has a left side and a unary operator, which is enough for
            // it to pass validateCondition when a default left side exists.
            ConditionTreeNode newTreeNode = new ConditionTreeNode(Condition.isNotEmpty(field));
            // Inserting through treeModel also adds the condition to the parent's list through
            // onNodeInserted.
            treeModel.insertNodeInto(newTreeNode, parentTreeNode, parentTreeNode.getChildCount());
            TreeUtil.selectNode(conditionTree, newTreeNode);
        }

        /**
         * Enabled only while a node is selected, since the new leaf's parent is derived from the
         * selection.
         */
        @Override
        public void update(@NotNull AnActionEvent e) {
            super.update(e);
            Condition selectedCondition = getSelectedCondition();
            e.getPresentation().setEnabled(selectedCondition != null);
        }
    }

    /**
     * Adds an empty AND group at the end of the selected logical node, or of the selected leaf's
     * parent, and selects it so its type can be changed.
     */
    private class AddLogicalConditionAction extends AnAction {

        public AddLogicalConditionAction() {
            getTemplatePresentation().setIcon(AllIcons.Actions.NewFolder);
            getTemplatePresentation().setText("New And/Or Condition");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            ConditionTreeNode selectedTreeNode = getSelectedTreeNode();
            Condition selectedCondition = selectedTreeNode.getCondition();
            // If logical condition is selected, plug a child to it
            // Otherwise add a new child for selected condition's parent
            ConditionTreeNode parentTreeNode = selectedCondition.isLogical() ?
                                                    selectedTreeNode :
                                                    ((ConditionTreeNode)selectedTreeNode.getParent());
            assert parentTreeNode.getCondition().isLogical();

            // The new group starts empty, which validateCondition accepts until children are
            // added.
            ConditionTreeNode newTreeNode = new ConditionTreeNode(Condition.and());
            treeModel.insertNodeInto(newTreeNode, parentTreeNode, parentTreeNode.getChildCount());
            TreeUtil.selectNode(conditionTree, newTreeNode);
        }

        /**
         * Enabled while a node is selected, or when no root condition exists at all.
         */
        @Override
        public void update(@NotNull AnActionEvent e) {
            super.update(e);
            Condition selectedCondition = getSelectedCondition();
            // Allow to add condition if nothing is selected and condition (i.e. tree root) is missing or condition is selected
            e.getPresentation().setEnabled((condition == null) || (selectedCondition != null));
        }
    }

    /**
     * Shows only an icon, without a text label, and removes the selected node.
     */
    private class RemoveConditionAction extends AnAction {

        RemoveConditionAction() {
            getTemplatePresentation().setIcon(AllIcons.General.Remove);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            ConditionTreeNode selectedTreeNode = getSelectedTreeNode();
            assert selectedTreeNode != null;
            // The root cannot be detached from a parent, so removing it resets the whole filter to
            // an empty AND and rebuilds the tree, which leaves nothing selected.
            if (selectedTreeNode == treeModel.getRoot()) {
                // Removing the root node -- construct an empty condition directly
                condition = Condition.and();
                populateTreeFromCondition();
            } else {
                // Removing non-root node
                ConditionTreeNode parent = (ConditionTreeNode)selectedTreeNode.getParent();
                Condition parentCondition = parent.getCondition();
                assert parentCondition.isLogical();
                // Removing through the model also removes the condition from the parent's list
                // through onNodeRemoved.
                treeModel.removeNodeFromParent(selectedTreeNode);
                // Set up the selection
                if (parent.getChildCount() > 0) {
                    // Selection moves to the last remaining sibling, or to the parent when no
                    // children are left, so a node stays selected and the actions stay enabled.
                    TreeUtil.selectNode(conditionTree, parent.getLastChild());
                } else {
                    TreeUtil.selectNode(conditionTree, parent);
                }
            }
        }

        /**
         * Enabled while any node is selected, including the root.
         */
        @Override
        public void update(@NotNull AnActionEvent e) {
            super.update(e);
            e.getPresentation().setEnabled(getSelectedTreeNode() != null);
        }
    }

}
