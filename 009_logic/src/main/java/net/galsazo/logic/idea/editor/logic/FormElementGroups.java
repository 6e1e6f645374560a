/*
 * Shows one check box per element group allowed for the current formula nature, and converts
 * between the checked boxes and the list of stored group values. setFormulaNature picks one of the
 * static label-to-value maps and rebuilds the boxes from it. setData and getData then translate
 * through that same map. Because of this, setFormulaNature has to run before setData, or there are
 * no matching boxes to tick.
 */
package net.galsazo.logic.idea.editor.logic;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormJBCheckBox;
import net.galsazo.logic.idea.forms.components.FormList;

/**
 * The panel is a vertical stack of check boxes. Each box's text is a key of the active map, and
 * that key is how the box's stored value is found again.
 */
public class FormElementGroups extends FormList implements FormComponent
{
    // Element Groups allowed values for Data Management and Data Load DM
	public static final Map<String, String> elementGroupsDM = new LinkedHashMap<>(Map.of("Init", "init", "Row", "row", "Summary", "summary"));
	
    // Element Groups allowed values for Rebate Management and Rebate agreement
	public static final Map<String, String> elementGroupsRM = new LinkedHashMap<>(Map.of("Agreement","agreement", "Agreement Read-only", "agreementReadOnly", "RebateRecord", "rebateRecord"));
	
    // Element Groups allowed values for Model
    public static final Map<String, String> elementGroupsMODEL =  new LinkedHashMap<>(ImmutableMap.<String, String>builder() 
    		.put("Definition", "definition")
    		.put("Calculation", "calculation")
    		.put("Calculation-init", "calculation-init")
    		.put("Calculation-summary", "calculation-summary")
    		.put("Analysis", "analysis")
    		.put("Evaluation", "evaluation")
    		.put("Finalization", "finalization")
    		.put("Record", "record").build());

    // Element Groups allowed values for Model Parallel Calculation Formulas
    public static final Map<String, String> elementGroupsMCPC =  new LinkedHashMap<>(Map.of(
    		"Init", "calculation-init",
    		"Item", "calculation-item",
    		"Summary", "calculation-summary"));

	// Element Groups allowed values for Sales Compensation
	public static final ImmutableMap<String, String> elementGroupsSC = ImmutableMap.of(
			"S. Compensation", "compensation", 
			"S. Comp. Read-only", "compensationReadOnly", 
			"CompensationRecord", "compensationRecord",
			"Gen. Accrual Records", "generateAccrualRecords",
			"Gen. Comp. Records", "generateCompensationRecords");
	
	/**
	 * Holds one box per entry of values, in that map's iteration order. It is rebuilt on every
	 * setValues call.
	 */
	private FormJBCheckBox checkboxes[];
	/**
	 * This is the active label-to-value map. It may be one of the shared static maps itself.
	 */
	private Map<String, String> values;
	private String formulaNature;
	
	public FormElementGroups()
	{
		// Starts with an empty map, so checkboxes is a zero-length array rather than null. getData
		// and setData then work before any nature is set.
		setValues(new HashMap<>());
	}
	
	private void setValues(Map<String, String> values)
	{
		this.values = values;
		// Drops the previous boxes so a nature change does not leave stale groups behind.
		removeAll();
		checkboxes = new FormJBCheckBox[values.size()];
	    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
	    int i = 0;
	    for (Map.Entry<String,String> value : values.entrySet())
	    {
	    	checkboxes[i] = new FormJBCheckBox(value.getKey());
			add(checkboxes[i]);
			i++;
	    }
	    // The set of children has changed, so the layout is marked invalid and the panel is
	    // redrawn.
	    invalidate();
	    repaint();
	}
	
	public void setFormulaNature(String formulaNature)
	{
		this.formulaNature = formulaNature;
		// The first matching nature wins. Any other or null nature gets an empty map, which means
		// no boxes at all.
		if (isPaDataLoad())
		    setValues(elementGroupsDM);
		else if (isRebateAgreement())
			setValues(elementGroupsRM);
		else if (isCompensation())
		    setValues(elementGroupsSC);
		else if (isModel())
			setValues(elementGroupsMODEL);
		else if (FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue().equals(formulaNature))
			setValues(elementGroupsMCPC);
		else
			setValues(new HashMap<>());
	}

	@Override
	public void setData(Object elementGroups)
	{
		// Anything that is not a List is ignored, and the current ticks are left unchanged.
		if (elementGroups instanceof List)
			setData((List)elementGroups);
	}

	@Override
	public void setData(List elementGroups)
	{
		// A box is ticked only when its stored value is in the list. A null list clears every box,
		// and values with no box are ignored. For the model nature, ["record","x"] ticks only
		// "Record".
		for (FormJBCheckBox checkbox : checkboxes)
			checkbox.setData(elementGroups != null && elementGroups.contains(values.get(checkbox.getText())));
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		 // An unsupported nature keeps the component disabled even when the caller asks to enable
		 // it.
		 boolean isEnabledAdj = isEnabled && isFormulaNatureSupported();
		 super.setEnabled(isEnabledAdj);
	}

	@Override
	public List<String> getData()
	{
		List<String> result = new ArrayList<>();
		// Returns the stored values of the ticked boxes in box order. If "Calculation-init" is
		// ticked, the result is ["calculation-init"]. With no boxes the result is empty, never
		// null.
		for (int i = 0 ; i < checkboxes.length ; i++)
		{
			if (checkboxes[i].isSelected())
				result.add(values.get(checkboxes[i].getText()));
		}
		return result;
	}

	private boolean isPaDataLoad()
	{
		return FormulaNature.PA_DATALOAD.getDbValue().equals(formulaNature);
	}

	private boolean isRebateAgreement()
	{
		return FormulaNature.REBATE.getDbValue().equals(formulaNature);
	}

	private boolean isCompensation()
	{
		return FormulaNature.COMPENSATION.getDbValue().equals(formulaNature);
	}

	private boolean isModel()
	{
		return FormulaNature.MODEL.getDbValue().equals(formulaNature);
	}

	private boolean isModelParallel()
	{
		return FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue().equals(formulaNature);
	}

	private boolean isFormulaNatureSupported()
	{
		// Lists the same natures that setFormulaNature maps to a non-empty group set.
		return isPaDataLoad() || isRebateAgreement() || isModel() || isModelParallel() || isCompensation();
	}
}
