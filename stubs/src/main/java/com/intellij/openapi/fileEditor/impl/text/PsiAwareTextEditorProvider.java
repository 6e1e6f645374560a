// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider.
package com.intellij.openapi.fileEditor.impl.text;

public class PsiAwareTextEditorProvider extends TextEditorProvider {
    static final PsiAwareTextEditorProvider INSTANCE = new PsiAwareTextEditorProvider();
}
