package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.BooleanAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DateAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DecimalAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.HasDefaultValue;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.HasMinMax;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.IntegerAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.RelativeDate;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StringAttribute;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleChangeListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleListenerManager;

public class FieldValueEditor implements Disposable {

	private static final String PANEL_DEFAULT_TEXT       = "text";
	private static final String PANEL_DEFAULT_INTEGER    = "integer";
	private static final String PANEL_DEFAULT_DATE       = "relativeDate";
	private static final String PANEL_DEFAULT_EMPTY      = "empty";
	
	private static final String PANEL_MINMAX_TEXT       = "text";
	private static final String PANEL_MINMAX_INT    = "integer";
	private static final String PANEL_MINMAX_DATE       = "date";
	private static final String PANEL_MINMAX_EMPTY      = "empty";

	private final SuppressibleListenerManager manager;
	private JTextField         textFieldDefaultValue;
	private JSpinner           spinnerDefaultValue;
	private JPanel             panelDefaultValue;
	private JPanel             mainPanel;
	private JCheckBox          minValueCheckBox;
	private JCheckBox          maxValueCheckBox;
	private JTextField         textFieldMin;
	private JPanel             panelMin;
	private JSpinner           spinnerMin;
	private JPanel             panelMax;
	private JTextField         textFieldMax;
	private JSpinner           spinnerMax;
	private JCheckBox          defaultValueCheckBox;
	private RelativeDateEditor minDateEditor;
	private RelativeDateEditor defaultDateEditor;
	private RelativeDateEditor maxDateEditor;

	private Attribute attribute;

	public FieldValueEditor() {
		manager = new SuppressibleListenerManager();

		// register listeners that only update the UI
		defaultValueCheckBox.addActionListener(e -> {
			// disable default value panel if it can't be changed (BooleanAttribute)
			if (!(attribute instanceof BooleanAttribute)) {
				textFieldDefaultValue.setEnabled(defaultValueCheckBox.isSelected());
				defaultDateEditor.setEnabled(defaultValueCheckBox.isSelected());
				spinnerDefaultValue.setEnabled(defaultValueCheckBox.isSelected());
			}

			updateAttribute();
		});
		minValueCheckBox.addActionListener(e -> {
			textFieldMin.setEnabled(minValueCheckBox.isSelected());
			spinnerMin.setEnabled(minValueCheckBox.isSelected());
			minDateEditor.setEnabled(minValueCheckBox.isSelected());

			updateAttribute();
		});
		maxValueCheckBox.addActionListener(e -> {
			textFieldMax.setEnabled(maxValueCheckBox.isSelected());
			spinnerMax.setEnabled(maxValueCheckBox.isSelected());
			maxDateEditor.setEnabled(maxValueCheckBox.isSelected());

			updateAttribute();
		});

		// register listeners that update the UI and the attribute
		attachListeners();
		attachValidators();
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
		updateAllComponentsFromAttribute();
	}

	@Override
	public void dispose() {
	}

	private void attachListeners() {
		var changeListener = new SuppressibleChangeListener() {
			@Override
			protected void onStateChanged(ChangeEvent e) {
				updateAttribute();
				updateAllComponentsFromAttribute();
			}
		};
		spinnerDefaultValue.addChangeListener(changeListener);
		spinnerMin.addChangeListener(changeListener);
		spinnerMax.addChangeListener(changeListener);

		manager.addListener(changeListener);

		// register listener that updates the UI and the attribute after the text field loses focus
		var focusListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateAttribute();
				updateAllComponentsFromAttribute();
			}
		};
		manager.addFocusListener(textFieldDefaultValue, focusListener);
		manager.addFocusListener(textFieldMin, focusListener);
		manager.addFocusListener(textFieldMax, focusListener);

		var dateChangeListener = new RelativeDateEditor.RelativeDateChangeListener() {

			@Override
			protected void onDateChanged(RelativeDate date) {
				updateAttribute();
				updateAllComponentsFromAttribute();
			}
		};

		defaultDateEditor.addListener(dateChangeListener);
		minDateEditor.addListener(dateChangeListener);
		maxDateEditor.addListener(dateChangeListener);

		manager.addListener(dateChangeListener);
	}

	private void attachValidators() {
		Function<JTextField, ValidationInfo> validator = (JTextField textField) -> {
			String text = textField.getText();
			text = text != null ? text.trim() : null;

			if (StringUtil.isEmpty(text)) {
				// empty values are fine
				return null;
			}

			if (attribute instanceof DecimalAttribute) {
				if (!isValidDecimal(text)) {
					return new ValidationInfo("Not a valid decimal number", textField);
				}
			} else if (attribute instanceof IntegerAttribute) {
				if (!isValidInteger(text)) {
					return new ValidationInfo("Not a valid integer number", textField);
				}
			}

			return null;
		};
		new ComponentValidator(this).withValidator(
				() -> validator.apply(textFieldDefaultValue)).installOn(textFieldDefaultValue);
		new ComponentValidator(this).withValidator(
				() -> validator.apply(textFieldMin)).installOn(textFieldMin);
		new ComponentValidator(this).withValidator(
				() -> validator.apply(textFieldMax)).installOn(textFieldMax);

		var inputVerifier = new TextInputVerifier();
		textFieldDefaultValue.setInputVerifier(inputVerifier);
		textFieldMin.setInputVerifier(inputVerifier);
		textFieldMax.setInputVerifier(inputVerifier);
	}

	private void updateAttribute() {
		if (attribute instanceof StringAttribute) {
			((StringAttribute) attribute).setDefaultValue(
					defaultValueCheckBox.isSelected() ? textFieldDefaultValue.getText() : null);
			((StringAttribute) attribute).setMin(
					minValueCheckBox.isSelected() ? (Integer) spinnerMin.getValue() : null);
			((StringAttribute) attribute).setMax(
					maxValueCheckBox.isSelected() ? (Integer) spinnerMax.getValue() : null);
		} else if (attribute instanceof DecimalAttribute) {
			((DecimalAttribute) attribute).setDefaultValue(
					defaultValueCheckBox.isSelected() ? parseBigDecimal(textFieldDefaultValue.getText()) : null);
			((DecimalAttribute) attribute).setMin(
					minValueCheckBox.isSelected() ? parseBigDecimal(textFieldMin.getText()) : null);
			((DecimalAttribute) attribute).setMax(
					maxValueCheckBox.isSelected() ? parseBigDecimal(textFieldMax.getText()) : null);
		} else if (attribute instanceof IntegerAttribute) {
			((IntegerAttribute) attribute).setDefaultValue(
					defaultValueCheckBox.isSelected() ? (Integer) spinnerDefaultValue.getValue() : null);
			((IntegerAttribute) attribute).setMin(
					minValueCheckBox.isSelected() ? (Integer) spinnerMin.getValue() : null);
			((IntegerAttribute) attribute).setMax(
					maxValueCheckBox.isSelected() ? (Integer) spinnerMax.getValue() : null);
		} else if (attribute instanceof DateAttribute) {
			((DateAttribute) attribute).setDefaultValue(
					defaultValueCheckBox.isSelected() ? defaultDateEditor.getDate() : null);
			((DateAttribute) attribute).setMin(
					minValueCheckBox.isSelected() ? minDateEditor.getDate() : null);
			((DateAttribute) attribute).setMax(
					maxValueCheckBox.isSelected() ? maxDateEditor.getDate() : null);
		} else if (attribute instanceof BooleanAttribute) {
			((BooleanAttribute) attribute).setDefaultValue(defaultValueCheckBox.isSelected());
		}
	}

	private void updateAllComponentsFromAttribute() {
		// disable all checkboxes; they are enabled again below if the attribute supports them.
		defaultValueCheckBox.setEnabled(false);
		minValueCheckBox.setEnabled(false);
		maxValueCheckBox.setEnabled(false);

		// disable all panels
		disableAll(panelDefaultValue);
		disableAll(panelMin);
		disableAll(panelMax);

		// don't process events while updating the UI from the attribute
		manager.setSuppressed(true);

		// default value (if the attribute supports it)
		if (attribute instanceof HasDefaultValue) {
			defaultValueCheckBox.setEnabled(true);

			var defaultValue = ((HasDefaultValue) attribute).getDefaultValue();
			defaultValueCheckBox.setSelected(defaultValue != null);

			var valueType = ((HasDefaultValue) attribute).getDefaultValueType();
			if (valueType == String.class || valueType == BigDecimal.class) {
				textFieldDefaultValue.setEnabled(defaultValue != null);
				textFieldDefaultValue.setText(defaultValue != null ? defaultValue.toString() : null);
				showDefaultValuePanel(PANEL_DEFAULT_TEXT);
			} else if (valueType == Integer.class) {
				spinnerDefaultValue.setEnabled(defaultValue != null);
				spinnerDefaultValue.setValue(defaultValue != null ? defaultValue : Integer.valueOf(0));
				showDefaultValuePanel(PANEL_DEFAULT_INTEGER);
			} else if (valueType == RelativeDate.class) {
				defaultDateEditor.setEnabled(defaultValue != null);
				defaultDateEditor.setDate((RelativeDate) defaultValue);
				showDefaultValuePanel(PANEL_DEFAULT_DATE);
			} else if (valueType == Boolean.class) {
				// A selected default value checkbox means that the attribute's default value is true.
				// For non-boolean attributes, the checkbox only indicates if there is a value that's not null.
				defaultValueCheckBox.setSelected(defaultValue != null ? (Boolean) defaultValue : false);
				showDefaultValuePanel(PANEL_DEFAULT_EMPTY);
			} else {
				throw new UnsupportedOperationException("The value type " + valueType + " is not supported. Did you forget to implement it?");
			}
		}

		// min and max value
		if (attribute instanceof HasMinMax) {
			minValueCheckBox.setEnabled(true);
			maxValueCheckBox.setEnabled(true);

			var min = ((HasMinMax) attribute).getMin();
			var max = ((HasMinMax) attribute).getMax();

			minValueCheckBox.setSelected(min != null);
			maxValueCheckBox.setSelected(max != null);

			var valueType = ((HasMinMax) attribute).getMinMaxValueType();
			if (valueType == String.class || valueType == BigDecimal.class) {
				textFieldMin.setEnabled(min != null);
				textFieldMax.setEnabled(max != null);
				textFieldMin.setText(min != null ? min.toString() : null);
				textFieldMax.setText(max != null ? max.toString() : null);
				showMinmaxPanel(PANEL_MINMAX_TEXT);
			} else if (valueType == Integer.class) {
				spinnerMin.setEnabled(min != null);
				spinnerMax.setEnabled(max != null);
				spinnerMin.setValue(min != null ? min : Integer.valueOf(0));
				spinnerMax.setValue(max != null ? max : Integer.valueOf(0));
				showMinmaxPanel(PANEL_MINMAX_INT);
			} else if (valueType == RelativeDate.class) {
				minDateEditor.setEnabled(min != null);
				maxDateEditor.setEnabled(max != null);
				minDateEditor.setDate((RelativeDate) min);
				maxDateEditor.setDate((RelativeDate) max);
				showMinmaxPanel(PANEL_MINMAX_DATE);
			} else {
				showMinmaxPanel(PANEL_MINMAX_EMPTY);
			}
		}

		manager.setSuppressed(false);
	}

	private void disableAll(Component component) {
		if (!(component instanceof JLabel)) {
			component.setEnabled(false);
		}

		if (component instanceof Container) {
			Component[] children = ((Container) component).getComponents();
			for (Component child : children) {
				disableAll(child);
			}
		}
	}

	private boolean isValidDecimal(String text) {
		try {
			new BigDecimal(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private BigDecimal parseBigDecimal(String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}

		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private boolean isValidInteger(String text) {
		try {
			Integer.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void showDefaultValuePanel(String fieldName) {
		((CardLayout) panelDefaultValue.getLayout()).show(panelDefaultValue, fieldName);
	}
	private void showMinmaxPanel(String minMaxName) {
		((CardLayout) panelMin.getLayout()).show(panelMin, minMaxName);
		((CardLayout) panelMax.getLayout()).show(panelMax, minMaxName);
	}

	private static class TextInputVerifier extends InputVerifier {

		@Override
		public boolean verify(JComponent input) {
			Optional<ComponentValidator> validator = ComponentValidator.getInstance(input);
			validator.ifPresent(ComponentValidator::revalidate);

			return validator
					.map(ComponentValidator::getValidationInfo)
					.isEmpty();
		}
	}

	{
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
		$$$setupUI$$$();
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
		mainPanel.setLayout(new FormLayout("fill:max(d;40px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "User Value Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		panelDefaultValue = new JPanel();
		panelDefaultValue.setLayout(new CardLayout(0, 0));
		CellConstraints cc = new CellConstraints();
		mainPanel.add(panelDefaultValue, cc.xy(3, 1));
		textFieldDefaultValue = new JTextField();
		panelDefaultValue.add(textFieldDefaultValue, "text");
		spinnerDefaultValue = new JSpinner();
		panelDefaultValue.add(spinnerDefaultValue, "integer");
		defaultDateEditor = new RelativeDateEditor();
		panelDefaultValue.add(defaultDateEditor.$$$getRootComponent$$$(), "relativeDate");
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
		panelDefaultValue.add(panel1, "empty");
		minValueCheckBox = new JCheckBox();
		minValueCheckBox.setText("Min. Value");
		mainPanel.add(minValueCheckBox, cc.xy(1, 3));
		maxValueCheckBox = new JCheckBox();
		maxValueCheckBox.setText("Max. Value");
		mainPanel.add(maxValueCheckBox, cc.xy(1, 5));
		panelMin = new JPanel();
		panelMin.setLayout(new CardLayout(0, 0));
		panelMin.setEnabled(false);
		mainPanel.add(panelMin, cc.xy(3, 3));
		textFieldMin = new JTextField();
		panelMin.add(textFieldMin, "text");
		spinnerMin = new JSpinner();
		panelMin.add(spinnerMin, "integer");
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
		panelMin.add(panel2, "empty");
		minDateEditor = new RelativeDateEditor();
		panelMin.add(minDateEditor.$$$getRootComponent$$$(), "date");
		panelMax = new JPanel();
		panelMax.setLayout(new CardLayout(0, 0));
		panelMax.setEnabled(false);
		mainPanel.add(panelMax, cc.xy(3, 5));
		textFieldMax = new JTextField();
		panelMax.add(textFieldMax, "text");
		spinnerMax = new JSpinner();
		panelMax.add(spinnerMax, "integer");
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
		panelMax.add(panel3, "empty");
		maxDateEditor = new RelativeDateEditor();
		panelMax.add(maxDateEditor.$$$getRootComponent$$$(), "date");
		defaultValueCheckBox = new JCheckBox();
		defaultValueCheckBox.setText("Default Value");
		mainPanel.add(defaultValueCheckBox, cc.xy(1, 1));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return mainPanel;
	}

}
