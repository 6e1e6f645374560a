// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.DialogWrapper, a modal JDialog with the centre panel
// of the subclass, its actions as buttons (left-side actions on the left, OK/Cancel on the right) and the validation
// messages under the panel. OK validates first (doValidateAll) and closes only when nothing is wrong. A registered
// UiInterceptor stands in for the user instead of showing it (tests).
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import standin.ide.Host;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;
    public static final int NEXT_USER_EXIT_CODE = 2;
    public static final String DEFAULT_ACTION = "DefaultAction";

    protected JComponent myPreferredFocusedComponent;
    protected final Action myOKAction = new OkAction();
    protected final Action myCancelAction = new CancelAction();
    private final Project project;
    private final JPanel root = new JPanel(new BorderLayout());
    private final JLabel errorLabel = new JLabel();
    private final Disposable disposable = () -> { };
    private JDialog dialog;
    private String title = "";
    private int exitCode = CANCEL_EXIT_CODE;
    private boolean crossClosesWindow = true;
    private Timer validation;
    private boolean disposed;

    protected DialogWrapper(Project project) { this(project, true); }

    protected DialogWrapper(boolean canBeParent) { this(null, canBeParent); }

    /**
     * canBeParent is ignored and the project only feeds getProject; the window is owned by the
     * host frame, if any, where the platform picks the parent from the project.
     */
    protected DialogWrapper(Project project, boolean canBeParent) { this.project = project; }

    protected abstract JComponent createCenterPanel();

    protected JComponent createNorthPanel() { return null; }

    protected JComponent createSouthPanel() {
        JPanel south = new JPanel(new BorderLayout());
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Action a : createLeftSideActions()) left.add(button(a));
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action a : createActions()) right.add(button(a));
        south.add(left, BorderLayout.WEST);
        south.add(right, BorderLayout.EAST);
        return south;
    }

    private JButton button(Action a) {
        JButton b = new JButton(a);
        if (Boolean.TRUE.equals(a.getValue(DEFAULT_ACTION))) root.putClientProperty("defaultButton", b);
        return b;
    }

    protected void init() {
        root.removeAll();
        root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JComponent north = createNorthPanel();
        if (north != null) root.add(north, BorderLayout.NORTH);
        JComponent center = createCenterPanel();
        if (center != null) root.add(center, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        errorLabel.setForeground(new Color(0xC7222D));
        bottom.add(errorLabel, BorderLayout.NORTH);
        JComponent south = createSouthPanel();
        if (south != null) bottom.add(south, BorderLayout.CENTER);
        root.add(bottom, BorderLayout.SOUTH);
    }

    protected void createDefaultActions() {
        myOKAction.putValue(DEFAULT_ACTION, Boolean.TRUE);
    }

    protected Action[] createActions() { return new Action[]{getOKAction(), getCancelAction()}; }

    protected Action[] createLeftSideActions() { return new Action[0]; }

    protected Action getOKAction() { return myOKAction; }

    protected Action getCancelAction() { return myCancelAction; }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) dialog.setTitle(title);
    }

    public String getTitle() { return title; }

    public Project getProject() { return project; }

    public void setOKButtonText(String text) { myOKAction.putValue(Action.NAME, text); }

    public void setCancelButtonText(String text) { myCancelAction.putValue(Action.NAME, text); }

    public void setOKActionEnabled(boolean enabled) { myOKAction.setEnabled(enabled); }

    public void setCrossClosesWindow(boolean crossClosesWindow) { this.crossClosesWindow = crossClosesWindow; }

    public JComponent getPreferredFocusedComponent() { return myPreferredFocusedComponent; }

    public Container getContentPane() { return root; }

    /**
     * Before the first show this gives the content panel, not a root pane as on the platform.
     */
    public JComponent getRootPane() { return dialog != null ? dialog.getRootPane() : root; }

    /**
     * Null until the first show, where the platform's window exists from construction.
     */
    public Window getWindow() { return dialog; }

    public DialogWrapperPeer getPeer() {
        return new DialogWrapperPeer() {
            @Override
            public Window getWindow() { return dialog; }
        };
    }

    public Disposable getDisposable() { return disposable; }

    public void repaint() { root.repaint(); }

    /**
     * Does nothing before the first show, as no window exists yet; the platform packs its window
     * then too.
     */
    public void pack() {
        if (dialog != null) dialog.pack();
    }

    public void setSize(int width, int height) {
        if (dialog != null) dialog.setSize(width, height);
        else root.setPreferredSize(new java.awt.Dimension(width, height));
    }

    public int getExitCode() { return exitCode; }

    public boolean isOK() { return exitCode == OK_EXIT_CODE; }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    protected ValidationInfo doValidate() { return null; }

    protected List<ValidationInfo> doValidateAll() {
        ValidationInfo info = doValidate();
        return info == null ? Collections.emptyList() : Collections.singletonList(info);
    }

    /** Re-validates every 300 ms while the dialog shows. */
    protected void startTrackingValidation() {
        if (validation != null) return;
        validation = new Timer(300, e -> {
            if (dialog != null && dialog.isShowing()) updateErrorInfo(doValidateAll());
        });
        validation.start();
    }

    protected void updateErrorInfo(List<ValidationInfo> infos) {
        List<String> messages = new ArrayList<>();
        for (ValidationInfo i : infos) if (i.message != null && !i.message.isEmpty()) messages.add(i.message);
        errorLabel.setText(messages.isEmpty() ? "" : "<html>" + String.join("<br>", messages) + "</html>");
        boolean okEnabled = true;
        for (ValidationInfo i : infos) if (!i.okEnabled && !i.warning) okEnabled = false;
        myOKAction.setEnabled(okEnabled || infos.isEmpty());
        if (dialog != null && dialog.isShowing()) dialog.pack();
    }

    private void okPressed() {
        List<ValidationInfo> infos = doValidateAll();
        if (!infos.isEmpty()) {
            List<String> messages = new ArrayList<>();
            for (ValidationInfo i : infos) if (i.message != null) messages.add(i.message);
            errorLabel.setText("<html>" + String.join("<br>", messages) + "</html>");
            JComponent c = infos.get(0).component;
            if (c != null) c.requestFocusInWindow();
            if (dialog != null) dialog.pack();
            return;
        }
        doOKAction();
    }

    /** Presses the default button (OK): validates, then closes with OK. */
    public void clickDefaultButton() { okPressed(); }

    protected void doOKAction() {
        if (myOKAction.isEnabled()) close(OK_EXIT_CODE);
    }

    public void doCancelAction() { close(CANCEL_EXIT_CODE); }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        if (validation != null) validation.stop();
        if (dialog != null) dialog.setVisible(false);
        dispose();
    }

    protected void dispose() {
        if (disposed) return;
        disposed = true;
        if (validation != null) validation.stop();
        Disposer.dispose(disposable);
        if (dialog != null) dialog.dispose();
    }

    public void disposeIfNeeded() {
        if (!disposed) dispose();
    }

    public boolean isDisposed() { return disposed; }

    private JDialog dialog() {
        if (dialog == null) {
            Window owner = Host.frame() != null ? Host.frame() : null;
            dialog = new JDialog(owner, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    if (crossClosesWindow) doCancelAction();
                }
            });
            dialog.setContentPane(root);
            Object defaultButton = root.getClientProperty("defaultButton");
            if (defaultButton instanceof JButton) dialog.getRootPane().setDefaultButton((JButton) defaultButton);
            dialog.getRootPane().registerKeyboardAction(e -> doCancelAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
        }
        return dialog;
    }

    /** Shows the dialog and waits until it closes. */
    public void show() {
        if (disposed) return;
        if (com.intellij.ui.UiInterceptors.tryIntercept(this)) return;
        JDialog d = dialog();
        JComponent focus = getPreferredFocusedComponent();
        if (focus != null) SwingUtilities.invokeLater(focus::requestFocusInWindow);
        d.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    protected final class OkAction extends AbstractAction {
        OkAction() {
            super("OK");
            putValue(DEFAULT_ACTION, Boolean.TRUE);
        }

        @Override
        public void actionPerformed(ActionEvent e) { okPressed(); }
    }

    protected final class CancelAction extends AbstractAction {
        CancelAction() { super("Cancel"); }

        @Override
        public void actionPerformed(ActionEvent e) { doCancelAction(); }
    }

    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(String name) { super(name); }

        @Override
        public void actionPerformed(ActionEvent e) { doAction(e); }

        protected abstract void doAction(ActionEvent e);
    }
}
