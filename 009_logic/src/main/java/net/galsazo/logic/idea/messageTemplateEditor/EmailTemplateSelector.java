package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.common.api.WorkflowType;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Panel to select an email template and open it in the editor. It also provides info about which template the user
 * has selected.
 */
public class EmailTemplateSelector {

    private static final String DEFAULT_SELECTED_TEMPLATE = "approvalRequired";

    /**
     * Property change of property with this name will be send if user changes approvable object. The new value will
     * contain the workflow type enum value of new selected object.
     */
    private static final String PROPERTY_APPROVABLE = "approvable";

    /**
     * Property change of property with this name will be send if user changes template.
     */
    private static final String PROPERTY_TEMPLATE = "template";

    private JPanel mainPanel;
    private JComboBox comboApprovableObject;
    private JComboBox comboTemplateNames;
    private JComboBox comboLocale;
    private JPanel panelToolbar;

    /**
     * Directory in which the templates are located.
     */
    private VirtualFile templateDir;

    /**
     * The last saved type of approvable object, it is supposed to keep information about workflow type if user changes
     * approvable object.
     */
    private WorkflowType workflowType;

    /**
     * The last saved name of template, it is supposed to provide information if user changes template name.
     */
    private String selectedTemplateName;

    /**
     * Map which maps all templates present in the template dir. It is structured like this: Approvable_object -> Template
     * name -> Locale -> File extension.
     */
    private TreeMap<String, TreeMap<String, TreeMap<String, String>>> templatesMap = new TreeMap<>();

    /**
     * This object is responsible for all the heavy lifting related to change propagation.
     */
    private PropertyChangeSupport propChangeSupport;

    /**
     * Constructor
     */
    public EmailTemplateSelector() {
        workflowType = null;
        selectedTemplateName = null;

        // The toolbar is placed into a separate panel defined in the form.
        final DefaultActionGroup group = new DefaultActionGroup(new OpenEditorAction());

        final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(
                getClass().getSimpleName(), group, true
        );
        toolbar.setTargetComponent(mainPanel);
        panelToolbar.add(toolbar.getComponent());

        comboApprovableObject.addActionListener(e -> approvableObjectChanged());
        comboTemplateNames.addActionListener(e -> templateNameChanged());

        propChangeSupport = new PropertyChangeSupport(this);
    }


    public void init(VirtualFile templateDir) {
        this.templateDir = templateDir;

        readTemplates();

        comboApprovableObject.setModel(new DefaultComboBoxModel(new Vector<>(templatesMap.keySet())));
        workflowType = WorkflowType.QUOTE;
        makeSelection(comboApprovableObject, workflowType.typeName());
    }


    /**
     * Read templates from disk and update the templatesMap
     */
    private void readTemplates() {
        templatesMap.clear();
        if (templateDir != null) {
            Pattern pattern = Pattern.compile("([A-Za-z\\d]+)_(.+)_([A-Za-z\\d]+)\\.([A-Za-z\\d]+)");

            for (final VirtualFile templateFile: templateDir.getChildren()) {
                Matcher matcher = pattern.matcher(templateFile.getName());
                if (matcher.find() && matcher.groupCount() == 4) {
                    templatesMap.putIfAbsent(matcher.group(1), new TreeMap<>());
                    TreeMap<String, TreeMap<String, String>> templateNameMap = templatesMap.get(matcher.group(1));
                    templateNameMap.putIfAbsent(matcher.group(2), new TreeMap<>());
                    templateNameMap.get(matcher.group(2)).putIfAbsent(matcher.group(3), matcher.group(4));
                }
            }
        }
    }


    /**
     * When approvable object is changed all templates are read from disk again and combo boxes are reinitialized with
     * new values. Everything is selected on the currently selected value if the new model contains such value, or first
     * value (if exists), or just clear selection.
     */
    private void approvableObjectChanged() {
        readTemplates();

        String selectedTemplateName = comboTemplateNames.getSelectedItem() == null ?
                DEFAULT_SELECTED_TEMPLATE : (String) comboTemplateNames.getSelectedItem();

        String selectedObj = (String) comboApprovableObject.getSelectedItem();

        final Set<String> listOfTemplates = selectedObj == null ? new TreeSet<>() : templatesMap.get(selectedObj).keySet();
        comboTemplateNames.setModel(new DefaultComboBoxModel(new Vector<>(listOfTemplates)));

        final WorkflowType newWorkflowType = getSelectedWorkflowType();
        if (!newWorkflowType.equals(workflowType)) {
            propChangeSupport.firePropertyChange(PROPERTY_APPROVABLE, workflowType, newWorkflowType);
            workflowType = newWorkflowType;
        }

        makeSelection(comboTemplateNames, selectedTemplateName);
    }


    /**
     * When template name is changed all templates are read from disk again and combo box with locales is reinitialized
     * with new values. Everything is selected on the currently selected value if the new model contains such value, or
     * first value (if exists), or just clear selection.
     */
    private void templateNameChanged() {
        readTemplates();
        final String prevSelectedLocale = comboLocale.getSelectedItem() == null ? Locale.ENGLISH.getLanguage() : (String) comboLocale.getSelectedItem();

        String selectedObj = (String) comboApprovableObject.getSelectedItem();
        final String newSelectedTemplateName = (String) comboTemplateNames.getSelectedItem();
        final Set<String> listOfLocales = selectedObj != null && newSelectedTemplateName != null ?
                templatesMap.get(selectedObj).get(newSelectedTemplateName).keySet() : new TreeSet<>();
        comboLocale.setModel(new DefaultComboBoxModel(new Vector<>(listOfLocales)));

        if (!StringUtils.equals(selectedTemplateName, newSelectedTemplateName)) {
            propChangeSupport.firePropertyChange(PROPERTY_TEMPLATE, selectedTemplateName, newSelectedTemplateName);
            selectedTemplateName = newSelectedTemplateName;
        }

        makeSelection(comboLocale, prevSelectedLocale);
    }


    /**
     * Return workflow type enum value based on the selected approvable object.
     *
     * @return The workflow type enum value based on the selected approvable object.
     */
    public WorkflowType getSelectedWorkflowType() {
        final String approvable = (String) comboApprovableObject.getSelectedItem();

        if (approvable != null) {
            try {
                return WorkflowType.of(approvable);
            } catch (IllegalArgumentException e) {
                return WorkflowType.QUOTE;
            }
        } else {
            return null;
        }
    }


    /**
     * Make selection of the passed value in the combo box. It tries to select the value, if such value exists in the
     * combo box values model. Otherwise it selects first value. If there is nothing to select, it leaves the combo box
     * with empty selection.
     *
     * @param comboBox combo box to operate on.
     * @param objToSelect object to select
     */
    private void makeSelection(JComboBox comboBox, Object objToSelect) {
        final DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
        int index = model.getIndexOf(objToSelect);
        if (index == -1) {
            index = 0;
        }

        if (model.getSize() > 0) {
            comboBox.setSelectedIndex(index);
        }
    }


    /**
     * Return file of currently selected template.
     *
     * @return File of the template which is currently selected. If the file is not found, null is returned.
     */
    public VirtualFile getTemplateFile() {
        if (templateDir != null) {
            final String approvableObj = (String) comboApprovableObject.getSelectedItem();
            final String templateName = (String) comboTemplateNames.getSelectedItem();
            final String locale = (String) comboLocale.getSelectedItem();

            if (approvableObj != null && templateName != null && locale != null) {
                final String templateNameFull = approvableObj + "_" + templateName + "_" + locale;
                final String extension = templatesMap.get(approvableObj).get(templateName).get(locale);
                return templateDir.findChild(templateNameFull + "." + extension);
            } else {
                return null;
            }
        }

        // The file cannot be determined yet - pane is not initialized yet.
        return null;
    }


    /**
     * Action to open file of the selected email template.
     */
    private class OpenEditorAction extends AnAction {


        public OpenEditorAction() {
            super("Open email template in editor", null, AllIcons.Actions.Edit);
        }


        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            final VirtualFile file = getTemplateFile();
            LogicManagerUtil.openFile(anActionEvent.getProject(), file);
        }


        /**
         * Disable action if the template file could not be determined.
         */
        @Override
        public void update(@NotNull AnActionEvent e) {
            e.getPresentation().setEnabled(getTemplateFile() != null);
        }

    }


    public JComponent getComponent() {
        return mainPanel;
    }


    private String getWorkflowType() {
        return (String) comboApprovableObject.getSelectedItem();
    }


    /**
     * Add listener to approvable object change.
     *
     * @param listener the listener to add
     */
    public void addApprovableObjectChangeListener(PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(PROPERTY_APPROVABLE, listener);
    }


    /**
     * Remove listener to approvable object change.
     *
     * @param listener the listener to remove
     */
    public void removeApprovableObjectChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(PROPERTY_APPROVABLE, listener);
    }


    /**
     * Add listener to template change.
     *
     * @param listener the listener to add
     */
    public void addTemplateNameChangeListener(PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(PROPERTY_TEMPLATE, listener);
    }


    /**
     * Remove listener to template change.
     *
     * @param listener the listener to remove
     */
    public void removeTemplateNameChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(PROPERTY_TEMPLATE, listener);
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
$$$setupUI$$$();
}

    /**
     * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<< DO NOT edit this method OR call it in your
     * code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        final JLabel label1 = new JLabel();
        label1.setText("Approvable object");
        mainPanel.add(label1);
        comboApprovableObject = new JComboBox();
        comboApprovableObject.setMaximumRowCount(15);
        comboApprovableObject.setMinimumSize(new Dimension(170, 30));
        comboApprovableObject.setPreferredSize(new Dimension(170, 30));
        mainPanel.add(comboApprovableObject);
        final JLabel label2 = new JLabel();
        label2.setText("Template Name");
        mainPanel.add(label2);
        comboTemplateNames = new JComboBox();
        comboTemplateNames.setMaximumRowCount(10);
        comboTemplateNames.setMinimumSize(new Dimension(300, 30));
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        comboTemplateNames.setModel(defaultComboBoxModel1);
        comboTemplateNames.setPreferredSize(new Dimension(300, 30));
        mainPanel.add(comboTemplateNames);
        final JLabel label3 = new JLabel();
        label3.setText("Locale");
        mainPanel.add(label3);
        comboLocale = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
        comboLocale.setModel(defaultComboBoxModel2);
        mainPanel.add(comboLocale);
        panelToolbar = new JPanel();
        panelToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainPanel.add(panelToolbar);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
