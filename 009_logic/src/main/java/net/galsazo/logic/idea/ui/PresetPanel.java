package net.galsazo.logic.idea.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.jetbrains.annotations.NotNull;

public class PresetPanel extends JPanel implements Disposable {
    private JPanel mainPanel;
    private JComboBox<String> presetsCombo;
    private JButton deleteButton;
    private JButton saveButton;
    private JButton generateButton;
    private JTextField presetNameText;
    private JCheckBox keepValuesCheckBox;
    boolean isGenerationRunning = false;
    private Module module = null;
    private DefaultComboBoxModel partitionModel;
    private LogicSerializerIdea logicSerializer;
    private AbstractFormula actualLogic;
    private TestParametersPanel paramsPanel;
    private JCheckBox showHidden;

    public PresetPanel() {
        partitionModel = new DefaultComboBoxModel<>();
        presetNameText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                adjustSaveButtonEnabled(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                adjustSaveButtonEnabled(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        addListeners();
    }

    public void init(@NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull AbstractFormula actualLogic, @NotNull VirtualFile logicFile, @NotNull Module module, Path relPath) {
        this.module = module;
        this.actualLogic = actualLogic;
        this.partitionModel = partitionModel;
        logicSerializer = new LogicSerializerIdea(actualLogic, logicFile);

        paramsPanel.init(partitionModel, module, actualLogic, relPath);
        setPresets(logicSerializer.readParamFiles());
    }

    private void setPresets(@NotNull String[] presetFileNames) {
        DefaultComboBoxModel presetsComboModel = (DefaultComboBoxModel) presetsCombo.getModel();
        presetsComboModel.removeAllElements();
        for (String presetFileName : presetFileNames) {
            presetsComboModel.addElement(presetFileName);
        }
        if (presetFileNames.length == 0){
            loadPreset(null);
        }
    }

    private void loadPreset(String selectedPreset) {
        try {
            if(selectedPreset == null) {
                paramsPanel.populateMandatoryParams(null);
            } else {
                List<ContextParameterIdea> params = logicSerializer.readParamsFile(selectedPreset);
                paramsPanel.createComponents(params, this);
                paramsPanel.populateMandatoryParams(paramsPanel.resolveSelectedTypeCode(params));
                paramsPanel.mergeContextParameters(params);
            }
            paramsPanel.renderPanel();
            presetNameText.setText(selectedPreset);
            adjustControls();
        } catch (IOException ex) {
            ConsoleToolWindow.getInstance(module.getProject())
                    .errorNoLog("Load preset " + selectedPreset, ex);
        }

    }

    private void addListeners() {
        saveButton.addActionListener(e -> {
            doSave();
        });

        presetsCombo.addActionListener(e -> {
            loadPreset(getSelectedPreset());
        });

        generateButton.addActionListener(e -> regeneratePresetParams(keepValuesCheckBox.isSelected()));

        deleteButton.addActionListener(e -> {
            String presetName = getSelectedPreset();
            try {
                logicSerializer.deleteParamsFile(presetName);
                DefaultComboBoxModel model = (DefaultComboBoxModel)presetsCombo.getModel();
                int selectedIndex = presetsCombo.getSelectedIndex();
                model.removeElementAt(selectedIndex);
                if (model.getSize() == 0){
                    loadPreset(null);
                }
                adjustControls();
            } catch (IOException ex) {
                String msg = String.format("Delete preset %s", presetName);
                ConsoleToolWindow.getInstance(module.getProject())
                        .errorNoLog(msg, ex);
            }

        });

        showHidden.addActionListener(e -> {
            paramsPanel.setShowHidden(showHidden.isSelected());
            if (!isGenerationRunning) {
                paramsPanel.renderPanel();
            }
        });
    }

    public boolean isPresetNameValid() {
        return !presetNameText.getText().isEmpty();
    }

    private void adjustControls() {
        boolean isGeneratable = this.actualLogic.isPricingLogic() && !isGenerationRunning && partitionModel.getSelectedItem() != null;
        generateButton.setEnabled(isGeneratable);
        keepValuesCheckBox.setEnabled(isGeneratable);
        saveButton.setEnabled(!isGenerationRunning && isPresetNameValid());
        setDeleteButtonEnabled();
        presetsCombo.setEnabled(!isGenerationRunning);
    }

    private void setDeleteButtonEnabled() {
        boolean presetExists = presetsCombo.getModel().getSize() > 0;
        deleteButton.setEnabled(!isGenerationRunning && presetExists);
    }

    private void adjustSaveButtonEnabled(DocumentEvent e) {
        boolean isPresetNameValid = e.getDocument().getLength() > 0;
        this.saveButton.setEnabled(!isGenerationRunning && isPresetNameValid);
    }

    /**
     * Saves all documents and regenerates the preset parameters on a pooled thread
     */
    public void regeneratePresetParams(boolean isKeepValues) {
        isGenerationRunning = true;
        adjustControls();
        paramsPanel.updateValueFromComponent();
        paramsPanel.startParamsGeneration();
        Application application = ApplicationManager.getApplication();
        application.saveAll();

        application.executeOnPooledThread(() -> {
            try {
                paramsPanel.generate(isKeepValues);
            } finally {
                SwingUtilities.invokeLater(() -> {
                    isGenerationRunning = false;
                    adjustControls();
                });
            }
        });
    }

    public void doSave() {
        String presetName = presetNameText.getText();
        paramsPanel.updateValueFromComponent();
        List<ContextParameterIdea> contextParams = paramsPanel.getData();
        try {
            logicSerializer.writeParamsJson(contextParams, presetName);
            addPresetInModel(presetName);
        } catch (IOException e) {
            ConsoleToolWindow.getInstance(module.getProject())
                    .errorNoLog("Save parameters", e);
        }
    }

    private void addPresetInModel(String presetName) {
        DefaultComboBoxModel comboModel = (DefaultComboBoxModel) presetsCombo.getModel();
        // insert in sorted order
        int i;
        for (i = 0; i < comboModel.getSize(); i++) {
            int compTo = presetName.compareTo((String) comboModel.getElementAt(i));
            if (compTo == 0) {
                return;
            }
            if (compTo < 0) {
                break;
            }
        }
        comboModel.insertElementAt(presetName, i);
        presetsCombo.setSelectedIndex(i);
        setDeleteButtonEnabled();
    }


    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        mainPanel.add(panel1, BorderLayout.NORTH);
        generateButton = new JButton();
        generateButton.setText("Generate parameters");
        panel1.add(generateButton);
        keepValuesCheckBox = new JCheckBox();
        keepValuesCheckBox.setSelected(true);
        keepValuesCheckBox.setText("Keep values");
        panel1.add(keepValuesCheckBox);
        showHidden = new JCheckBox();
        showHidden.setText("Show HIDDEN");
        panel1.add(showHidden);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setBackground(new Color(-1118482));
        mainPanel.add(scrollPane1, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        scrollPane1.setViewportView(panel2);
        paramsPanel = new TestParametersPanel();
        paramsPanel.setLayout(new GridBagLayout());
        panel2.add(paramsPanel);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        mainPanel.add(panel3, BorderLayout.SOUTH);
        final JLabel label1 = new JLabel();
        label1.setText("Save preset as:");
        panel3.add(label1);
        presetNameText = new JTextField();
        presetNameText.setMinimumSize(new Dimension(110, 22));
        presetNameText.setPreferredSize(new Dimension(110, 26));
        presetNameText.setText("");
        panel3.add(presetNameText);
        saveButton = new JButton();
        saveButton.setEnabled(false);
        saveButton.setText("Save");
        panel3.add(saveButton);
        final Spacer spacer1 = new Spacer();
        panel3.add(spacer1);
        final JLabel label2 = new JLabel();
        label2.setText("Load preset:");
        panel3.add(label2);
        presetsCombo = new JComboBox();
        presetsCombo.setMinimumSize(new Dimension(150, 26));
        presetsCombo.setPreferredSize(new Dimension(150, 26));
        panel3.add(presetsCombo);
        deleteButton = new JButton();
        deleteButton.setText("Delete");
        panel3.add(deleteButton);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    public Map<String, Object> getParamValue() {
        return paramsPanel.getValuesMap();
    }


    public String getSelectedPreset() {
        return (String) presetsCombo.getSelectedItem();
    }

    public AbstractLogicSerializer.CachedEntry getCache() {
        return paramsPanel.getCache();
    }

    public void dispose() {
        Disposer.dispose(paramsPanel);
    }

    public String getFormulaNature() {
        return actualLogic.getFormulaNature();
    }
}
