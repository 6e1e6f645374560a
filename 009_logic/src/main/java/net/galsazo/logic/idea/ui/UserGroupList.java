/*
 * Shows a multi-select list of user group names taken from the module's metadata cache for one
 * partition. The selection is read and compared as a comma-separated string. init fills the list
 * in sorted order and preselects the groups named in the given string. getSelectedValuesAsString
 * returns the sorted selection, and isUserGroupUpdated compares the current selection with an
 * earlier string.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.module.Module;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.restapiclient.model.BaseMap;

public class UserGroupList {
    private JList userGroupList;
    private JPanel mainPanel;

    public UserGroupList() {
        setupUI();
    }

    /**
     * When the cache has no user groups, the list holds a single blank entry.
     */
    public void init(Module module, Partition partition, String userGroup) {
        String[] data = {" "};
        MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);
        Map<String, BaseMap> userGroups = metadataCache.getDataObjects(TypeCode.USERGROUP);
        if (userGroups != null && userGroups.size() > 0) {
            data = userGroups.keySet().toArray(new String[userGroups.size()]);
        }
        // Sorted before selection so that the indexes chosen in setSelectedValues match the
        // displayed order.
        Arrays.sort(data);
        userGroupList.setListData(data);
        setSelectedValues(userGroup, data);
    }

    // Split a comma separated string into a list of values
    private List<String> commaStringToList(String values) {
        if (values != null) {
            String[] groups = values.split(",");
            if (groups.length > 0) {
                return Arrays.asList(groups);
            }
        }
        return new ArrayList<>();
    }

    // Compare Selected valued with prev values string
    public boolean isUserGroupUpdated(String values) {
        // For example, an earlier value "a,b" with only "a" selected reports true because the
        // counts differ. An earlier value "" with nothing selected reports false.
        List<String> prevGroupList = commaStringToList(values);
        List<String> selectedValues = this.userGroupList.getSelectedValuesList();
        // Reports true when any selected group is not in the previous list or the counts differ;
        // an empty selection reports true only when the previous list held a group.
        boolean bIsUpdated = selectedValues.isEmpty()
                ? !prevGroupList.stream().allMatch(String::isEmpty)
                : !selectedValues.stream()
                .allMatch(grp -> prevGroupList.contains(grp) && selectedValues.size() == prevGroupList.size());
        return bIsUpdated;
    }
    
    private List<String> getSelectedValues() {
        List<String> selectedValues = this.userGroupList.getSelectedValuesList();
        if (selectedValues == null)
            return new ArrayList<>();
        
        // The list returned by the JList is sorted, so the joined string does not depend on the
        // click order.
        Collections.sort(selectedValues);
        return selectedValues;
    }
    
    // Return JList selected values as a comma separated string
    public String getSelectedValuesAsString() {
        // For example, selecting "b" and then "a" gives "a,b"; an empty selection gives "".
        return String.join(",", getSelectedValues());
    }

    /**
     * Names that are not in data are ignored. If no name matches, the current selection is left as
     * it is.
     */
    private void setSelectedValues(String values, String[] data) {
        if (values != null) {
            String[] groups = values.split(",");
            if (groups.length > 0) {
                List<String> groupsList = Arrays.asList(groups);
                List<Integer> selectedIndices = IntStream.range(0, data.length)
                        .filter(i -> groupsList.contains(data[i]))
                        .mapToObj(i -> i).collect(Collectors.toList());

                if (selectedIndices != null && selectedIndices.size() > 0) {
                    int[] arr = selectedIndices.stream().mapToInt(i -> i).toArray();
                    this.userGroupList.setSelectedIndices(arr);
                }
            }
        }
    }

    public void setVisible(boolean isVisible) {
        mainPanel.setVisible(isVisible);
    }

    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(31);
        scrollPane1.setVerticalScrollBarPolicy(22);
        mainPanel.add(scrollPane1, BorderLayout.CENTER);
        userGroupList = new JList();
        scrollPane1.setViewportView(userGroupList);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
