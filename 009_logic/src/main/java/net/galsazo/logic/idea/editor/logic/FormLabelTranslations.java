/*
 * A button that opens a label localization dialog to edit a BaseMap of translations. It notifies
 * its own data listeners only when the user confirms a changed value. setData replaces the value
 * silently, without firing, so listeners see user edits only.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;

import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.ui.LabelLocalizationDialog;
import net.galsazo.restapiclient.model.BaseMap;

public class FormLabelTranslations extends JButton implements FormComponent
{
	private List <ActionListener> dataListeners = new ArrayList<>();
	/**
	 * The dialog is seeded with this map and replaces it on OK. It can become null through
	 * setData.
	 */
	private BaseMap data = new BaseMap();

	public FormLabelTranslations()
	{
		setIcon(AllIcons.Actions.Find);
		addActionListener(e -> showAndGet());
	}

	private void showAndGet()
	{
		LabelLocalizationDialog fsd = new LabelLocalizationDialog();
		BaseMap oldData = data;
		fsd.setData(data);
		fsd.showAndGet();
		// Cancelling leaves data untouched. On OK, Objects.equals compares the old and new maps,
		// tolerating null, so an unchanged result does not fire.
		if (fsd.getExitCode() == DialogWrapper.OK_EXIT_CODE)
		{
			data = fsd.getData();
			if (!Objects.equals(oldData, data))
				fireDataEvent();
		}
	}

	@Override
	public void setData(Object data)
	{
		// Any value that is not a BaseMap clears the data to null.
		setData((BaseMap)(data instanceof BaseMap ? data : null));
	}

	public void setData(BaseMap data)
	{
		this.data = data;
	}

	@Override
	public BaseMap getData()
	{
		return data;
	}

	public void fireDataEvent()
	{
		final ActionEvent event = new ActionEvent(this, 1001 /*ActionEvent.ACTION_PERFORMED*/, null /*actionCommand*/);
		// Listeners are called synchronously, in the order they were added.
		dataListeners.stream().forEach(listener -> listener.actionPerformed(event));
	}

	@Override
	public void addDataListener(ActionListener listener)
	{
		dataListeners.add(listener);
	}

	@Override
	public void removeDataListener(ActionListener listener)
	{
		dataListeners.remove(listener);
	}
}
