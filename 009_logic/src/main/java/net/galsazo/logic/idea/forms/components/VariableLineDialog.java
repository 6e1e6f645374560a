/*
 * Provides the base for dialogs that edit data as a vertical list of removable lines. A subclass
 * supplies addLine, setData and getData and keeps the lines list in step with the components of
 * linesPanel. The base class builds the content panel, puts an Add Line button on the left of the
 * button bar that calls addLine, and removes a line when its remove button is clicked. readMap
 * turns JSON text into a BaseMap for subclasses that accept strings.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.lmformulaengine.Util;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public abstract class VariableLineDialog extends DialogWrapper {

    private static final Logger log = Logger.getInstance(VariableLineDialog.class);

    private JPanel panelMain;
    /**
     * Holds one panel per line, and subclasses add to it and to lines in the same order so the
     * indices match.
     */
    protected JPanel linesPanel;

    /**
     * Created by the subclass before any line is added; getLineAt and removeLine index into it.
     */
    protected List<DialogLine> lines;

    public VariableLineDialog() {
        super(true); // dialog can be parent for other dialogs
        $$$setupUI$$$();
        // Replaces the grid layout given during setup so lines stack from top to bottom.
        linesPanel.setLayout(new BoxLayout(linesPanel, BoxLayout.PAGE_AXIS));
    }

    protected abstract DialogLine addLine();

    public abstract void setData(Object data);

    /**
     * Returns null for null or blank content, and also for text the shared object mapper cannot
     * read, in which case it logs a warning; MultiTierDialog treats null as no change.
     */
    public static BaseMap readMap(String content) {
        if (StringUtils.trimToNull(content) != null) {
            try {
                return Util.getObjectMapper().readValue(content, BaseMap.class);
            } catch (IOException e) {
                log.warn("Unable to convert string to JSON", e);
                e.printStackTrace();
                // can not convert content. probably not json.
            }
        }
        return null;
    }

    /**
     * Default for dialogs that produce no data; subclasses override it.
     */
    public Object getData() {
        return null;
    }

    @Override
    protected JComponent createCenterPanel() {
        // DialogWrapper shows this panel as the body of the dialog.
        return panelMain;
    }

    protected void repaintDialog() {
        getContentPane().revalidate();
        getContentPane().repaint();
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Places an Add Line button on the left side of the dialog's button bar.
        return new Action[]{new AddLineAction()};
    }

    protected <T extends DialogLine> T getLineAt(int index, Class<T> clazz) {
        // Throws if the index is out of range or if the line is not of the requested class.
        return clazz.cast(lines.get(index));
    }

    protected void removeLine(ActionEvent actionEvent) {
        // A line's remove button sits directly in the line's panel, so the source's parent is that
        // panel and its position among the children of linesPanel is the list index.
        JPanel wouldBeRemoved = (JPanel) (((JComponent) actionEvent.getSource()).getParent());
        int index = ArrayUtils.indexOf(linesPanel.getComponents(), wouldBeRemoved);

        // remove it
        linesPanel.remove(wouldBeRemoved);
        // Listeners are detached before the line is dropped from the list, so the removed line's
        // button no longer reaches this dialog.
        getLineAt(index, DialogLine.class).removeListeners();
        lines.remove(index);

        // Subclasses that override repaintDialog apply their own rules here too, such as
        // MultiTierDialog's first-line button state.
        repaintDialog();
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        // Three grid rows with 10 pixel insets on top, bottom and right, holding the lines panel
        // first and then a spacer that takes extra height.
        panelMain.setLayout(new GridLayoutManager(3, 1, new Insets(10, 0, 10, 10), -1, -1, false, false));
        linesPanel = new JPanel();
        linesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(linesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        panelMain.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

    protected class AddLineAction extends AbstractAction {

        protected AddLineAction() {
            putValue(NAME, "Add Line");
            // Flags this as a default action of the dialog.
            putValue(DEFAULT_ACTION, Boolean.TRUE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Delegates to the subclass's addLine, and the line it returns is not used here.
            addLine();
        }
    }
}
