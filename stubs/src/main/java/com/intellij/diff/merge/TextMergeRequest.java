// Stand-in of the IntelliJ Platform API: com.intellij.diff.merge.TextMergeRequest: three texts (left, base, right) and the document that takes the result.
package com.intellij.diff.merge;

import com.intellij.openapi.editor.Document;
import com.intellij.util.Consumer;

import java.util.List;

public class TextMergeRequest extends MergeRequest {
    private final String title;
    private final List<String> contents;
    private final List<String> contentTitles;
    private final Document output;
    private final Consumer<? super MergeResult> callback;
    private final String originalOutput;

    public TextMergeRequest(String title, List<String> contents, List<String> contentTitles, Document output, Consumer<? super MergeResult> callback) {
        this.title = title;
        this.contents = contents;
        this.contentTitles = contentTitles;
        this.output = output;
        this.callback = callback;
        this.originalOutput = output.getText();
    }

    @Override public String getTitle() { return title; }
    public List<String> getContents() { return contents; }
    public List<String> getContentTitles() { return contentTitles; }
    public Document getOutputContent() { return output; }

    @Override
    public void applyResult(MergeResult result) {
        if (result == MergeResult.CANCEL) output.setText(originalOutput);
        else if (result == MergeResult.LEFT) output.setText(contents.get(0));
        else if (result == MergeResult.RIGHT) output.setText(contents.get(2));
        if (callback != null) callback.consume(result);
    }
}
