package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.ide.scratch.RootType;

/**
 * Scratch root type for rendered template files.
 */
public final class RenderedTemplateRootType extends RootType {

    public RenderedTemplateRootType() {
        // The first argument is the root id and the second is the name shown for it.
        super("renderedTemplate", "rendered templates");
    }

}
