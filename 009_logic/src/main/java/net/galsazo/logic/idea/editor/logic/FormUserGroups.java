/*
 * A button that lets the user pick user groups from a partition and stores the selection as one
 * comma-separated string of unique names. init fetches the groups once and keeps any fetch error.
 * The button's dialog then either reports that error or shows the groups with the current
 * selection pre-ticked. Data listeners fire only when a confirmed selection changes the string.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;

import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.ui.FieldsSelectDialog;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.UserGroupApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;

public class FormUserGroups extends JButton implements FormComponent
{
	/**
	 * These are the columns shown in the selection dialog. "uniqueName" is also the key used to
	 * build and match the stored string.
	 */
	private static final String GROUP_COLUMN_NAMES[] = { "uniqueName", "label" };
	/**
	 * Stays empty until init succeeds, so the dialog then offers no groups.
	 */
	private BaseMap allGroups[] = new BaseMap[0];
	private PfxClientException fetchError;
	/**
	 * Holds comma-separated unique names such as "admins,sales", or null.
	 */
	private String data;
	private List <ActionListener> dataListeners = new ArrayList<>();

	public FormUserGroups()
	{
		data = null;
		setIcon(AllIcons.Actions.Find);
		addActionListener(e -> showAndGet());
	}

	public void init(PfxInstancePanel panelPfxInstance)
	{
		// Clears the previous error first, so a successful refetch lets the dialog open again.
		fetchError = null;
		allGroups = getAllGroups(panelPfxInstance);
	}

	private void showAndGet()
	{
		// A failed fetch blocks the dialog, and the stored error message is shown instead.
		if (fetchError != null)
		{
			Messages.showErrorDialog(StringUtils.defaultString(fetchError.getMessage()), "User Groups");
			return;
		}
		String oldData = getData();
		FieldsSelectDialog fsd = new FieldsSelectDialog(allGroups, getSelectedItems(), false, GROUP_COLUMN_NAMES);
		fsd.showAndGet();
		if (fsd.getExitCode() == DialogWrapper.OK_EXIT_CODE)
		{
			Map<String, Object> selectedItems[] = fsd.getSelectedItems();
			String userGroups[] = Arrays.stream(selectedItems)
					.map(element -> (String) element.get("uniqueName"))
					.toArray(String[]::new);
			// An empty selection yields "". That differs from a null previous value, so the
			// listeners still fire.
			data = String.join(",", userGroups);
			if (!Objects.equals(oldData, data))
				fireDataEvent();
		}
	}

	public BaseMap[] getSelectedItems()
	{
		// trimToNull treats null, empty and blank data alike, giving no preselected groups.
		if (StringUtils.trimToNull(data) != null)
		{
			// Names are split on commas without trimming. The result keeps the order of allGroups,
			// and names not among the fetched groups are dropped.
			Set<String> groups = Arrays.stream(data.split(",")).collect(Collectors.toSet());
			return Arrays.stream(allGroups)
					.filter(i -> groups.contains(i.get("uniqueName")))
					.toArray(BaseMap[]::new);
		}
		else
			return new BaseMap[0];
	}

	@Override
	public void setData(Object data)
	{
		// Any value that is not a String clears the data to null.
		setData((String)(data instanceof String ? data : null));
	}

	public void setData(String data)
	{
		this.data = data;
	}

	@Override
	public String getData()
	{
		return data;
	}
	
	/**
	 * When fetching fails with PfxClientException, an empty array comes back and the error is kept
	 * and shown when the dialog is opened.
	 */
	private BaseMap[] getAllGroups(PfxInstancePanel panelPfxInstance)
	{
		try
		{
			List<BaseMap> baseMaps = UserGroupApi.fetchUserGroups(panelPfxInstance.getPartition());
			// An array sized to the list is filled directly by toArray.
			return baseMaps.toArray(new BaseMap[baseMaps.size()]);
		}
		catch (PfxClientException e)
		{
			fetchError = e;
			return new BaseMap[0];
		}
	}
	
	public void fireDataEvent()
	{
		final ActionEvent event = new ActionEvent(this, 1001 /*ActionEvent.ACTION_PERFORMED*/, null /*actionCommand*/);
		// The event has id 1001 and a null command, and it is delivered to each listener in the
		// order they were added.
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
