// Stand-in of the IntelliJ Platform API: com.intellij.diff.DiffManager. The merge window shows the left and right
// texts beside the result (the output file's document, editable); the lines that differ from the result are marked.
package com.intellij.diff;

import com.intellij.diff.merge.MergeRequest;
import com.intellij.diff.merge.MergeResult;
import com.intellij.diff.merge.TextMergeRequest;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() { return INSTANCE; }

    public void showMerge(Project project, MergeRequest request) {
        TextMergeRequest r = (TextMergeRequest) request;
        // The base text at index 1 is never shown or compared here, though its title heads the
        // result pane; the platform's merge window uses the base to find changes and conflicts.
        JTextArea left = area(r.getContents().get(0), false);
        JTextArea right = area(r.getContents().get(2), false);
        JTextArea result = area("", true);
        // Only a DocumentImpl output is edited in place; any other document is copied into the
        // area, so edits never reach it, whereas the platform edits the output document itself.
        if (r.getOutputContent() instanceof DocumentImpl) result.setDocument(((DocumentImpl) r.getOutputContent()).getSwingDocument());
        else result.setText(r.getOutputContent().getText());
        mark(left, result.getText());
        mark(right, result.getText());
        JPanel panes = new JPanel(new GridLayout(1, 3, 6, 0));
        panes.add(titled(r.getContentTitles().get(0), left));
        panes.add(titled(r.getContentTitles().get(1), result));
        panes.add(titled(r.getContentTitles().get(2), right));
        panes.setPreferredSize(new Dimension(1100, 600));
        MergeResult[] outcome = {MergeResult.CANCEL};
        DialogWrapper dialog = new DialogWrapper(project) {
            {
                setTitle(r.getTitle());
                init();
            }

            @Override
            protected JComponent createCenterPanel() { return panes; }

            @Override
            protected Action[] createLeftSideActions() {
                return new Action[]{new AbstractAction("Accept Left") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        outcome[0] = MergeResult.LEFT;
                        close(OK_EXIT_CODE);
                    }
                }, new AbstractAction("Accept Right") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        outcome[0] = MergeResult.RIGHT;
                        close(OK_EXIT_CODE);
                    }
                }};
            }

            @Override
            protected void doOKAction() {
                outcome[0] = MergeResult.RESOLVED;
                super.doOKAction();
            }
        };
        dialog.setOKButtonText("Apply");
        dialog.show();
        r.applyResult(dialog.isOK() ? outcome[0] : MergeResult.CANCEL);
    }

    private static JTextArea area(String text, boolean editable) {
        JTextArea a = new JTextArea(text);
        a.setEditable(editable);
        a.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        return a;
    }

    private static JPanel titled(String title, JComponent c) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(c), BorderLayout.CENTER);
        return p;
    }

    /** Marks the lines of the area that do not stand at the same line in the other text. */
    private static void mark(JTextArea area, String other) {
        // Lines are compared by index, not by a diff, so one inserted line marks every later line;
        // the platform aligns the texts with a line diff first.
        String[] mine = area.getText().split("\n", -1);
        String[] theirs = other.split("\n", -1);
        DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xDDE6F7));
        for (int i = 0; i < mine.length; i++) {
            if (i < theirs.length && mine[i].equals(theirs[i])) continue;
            try {
                area.getHighlighter().addHighlight(area.getLineStartOffset(i), area.getLineEndOffset(i), painter);
            } catch (BadLocationException ignored) {
                // the line is always there: it was split from the area's own text
            }
        }
    }
}
