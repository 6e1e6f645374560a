// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.evaluation.TextWithImportsImpl.
package com.intellij.debugger.engine.evaluation;

public class TextWithImportsImpl implements TextWithImports {
    private final CodeFragmentKind kind;
    private final String text;

    public TextWithImportsImpl(CodeFragmentKind kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override public String getText() { return text; }
    public CodeFragmentKind getKind() { return kind; }
}
