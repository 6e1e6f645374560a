/*
 * Builds the panel for InputMatrixDialog: a BorderLayout panel with a scroll pane in the center,
 * whose viewport shows a table stretched to the viewport height. The dialog reads the table and
 * panel through the getters and fills them itself.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class InputMatrixLine extends DialogLine {

    private JTable matrixTable;
    private JPanel mainPanel;

    public InputMatrixLine() {
        setupUI();
    }

    @Override
    protected void removeListeners() {

    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JTable getTable() {
        return matrixTable;
    }

    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        JScrollPane scrollPane = new JScrollPane();
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        matrixTable = new JTable();
        matrixTable.setFillsViewportHeight(true);
        scrollPane.setViewportView(matrixTable);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
