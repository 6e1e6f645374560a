package net.galsazo.common.api;

/**
 * The kind of a publishing template and of the document it renders.
 */
public enum PublishingTemplateResultType {
    EXCEL("xlsx"),
    WORD("docx"),
    PDF("pdf");

    /**
     * The extension has no leading dot, e.g. "xlsx" for EXCEL.
     */
    private final String extension;

    PublishingTemplateResultType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
