/*
 * Builds a panel holding a scroll pane around an empty JTable and exposes both to
 * InputMatrixDialog, which moves the table and adds its header. The line registers no listeners,
 * so removeListeners has nothing to detach.
 */
package net.galsazo.logic.idea.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class InputMatrixLine extends DialogLine {
    private JTable matrixTable;
    private JPanel mainPanel;

    public InputMatrixLine() {
        $$$setupUI$$$();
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

    // DO NOT DELETE! Method is being used in IntelliJ Forms
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, BorderLayout.CENTER);
        matrixTable = new JTable();
        // The table stretches to the viewport height, so clicks below the last row still reach it
        // and report row -1.
        matrixTable.setFillsViewportHeight(true);
        scrollPane1.setViewportView(matrixTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
