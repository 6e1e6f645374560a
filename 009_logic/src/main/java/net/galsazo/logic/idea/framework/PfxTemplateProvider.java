/*
 * Points the platform at the bundled live template resource templates/Galsazo and declares no
 * hidden template files, returning an empty array rather than null.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the bundled Galsazo live templates.
 */
public class PfxTemplateProvider implements DefaultLiveTemplatesProvider {

    public String[] getDefaultLiveTemplateFiles() {
        return new String[] { "templates/Galsazo" };
    }

    @Nullable
    public String[] getHiddenLiveTemplateFiles() {
        return new String[0];
    }
}
