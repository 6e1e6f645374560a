// Stand-in of the IntelliJ Platform API: com.intellij.psi.codeStyle.CodeStyleManager. Reformatting re-indents the lines of the range by their braces
// (four spaces a level) and drops trailing blanks.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
    private final Project project;

    private CodeStyleManager(Project project) { this.project = project; }

    /**
     * A new object each call, where the platform returns one service per project.
     */
    public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager(project); }

    public void reformatText(PsiFile file, int startOffset, int endOffset) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        if (document == null) return;
        String text = document.getText();
        // The start moves back to its line's start; braces in strings or comments still count,
        // unlike the platform's language-aware formatter.
        int start = Math.max(0, text.lastIndexOf('\n', Math.max(0, startOffset - 1)) + 1);
        int end = Math.min(text.length(), endOffset);
        int depth = 0;
        for (char c : text.substring(0, start).toCharArray()) {
            if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth = Math.max(0, depth - 1);
        }
        StringBuilder out = new StringBuilder();
        String[] lines = text.substring(start, end).split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int level = depth - (line.startsWith("}") || line.startsWith("]") ? 1 : 0);
            if (!line.isEmpty()) out.append("    ".repeat(Math.max(0, level))).append(line);
            if (i < lines.length - 1) out.append('\n');
            for (char c : line.toCharArray()) {
                if (c == '{' || c == '[') depth++;
                else if (c == '}' || c == ']') depth = Math.max(0, depth - 1);
            }
        }
        document.setText(text.substring(0, start) + out + text.substring(end));
    }
}
