// Stand-in of the IntelliJ Platform API: com.intellij.diff.DiffRequestFactory.
package com.intellij.diff;

import com.intellij.diff.merge.MergeResult;
import com.intellij.diff.merge.TextMergeRequest;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DiffRequestFactory {
    private static final DiffRequestFactory INSTANCE = new DiffRequestFactory();

    public static DiffRequestFactory getInstance() { return INSTANCE; }

    public TextMergeRequest createTextMergeRequest(Project project, VirtualFile output, List<byte[]> contents, String title,
                                                   List<String> contentTitles, Consumer<? super MergeResult> applyCallback)
            throws InvalidDiffRequestException {
        if (contents.size() != 3) throw new InvalidDiffRequestException("Merge needs three contents, got " + contents.size());
        if (contentTitles.size() != 3) throw new InvalidDiffRequestException("Merge needs three titles, got " + contentTitles.size());
        Document document = FileDocumentManager.getInstance().getDocument(output);
        if (document == null) throw new InvalidDiffRequestException("Cannot merge into " + output);
        List<String> texts = new ArrayList<>();
        // Every content is decoded as UTF-8 whatever the output file's charset, which the
        // platform's factory takes into account.
        for (byte[] c : contents) texts.add(new String(c, StandardCharsets.UTF_8));
        return new TextMergeRequest(title, texts, contentTitles, document, applyCallback);
    }
}
