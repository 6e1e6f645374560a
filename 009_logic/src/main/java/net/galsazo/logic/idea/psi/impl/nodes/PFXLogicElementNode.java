/*
 * Project-view node for a logic file, ordered by a caller-supplied integer that serves as its sort
 * key, type sort key and weight. A node can be flagged as an error, which replaces its icon with
 * the fatal-error icon and adds a tooltip saying the element is missing in logic.json.
 */
package net.galsazo.logic.idea.psi.impl.nodes;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import net.galsazo.logic.idea.util.SpecialTheme;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PFXLogicElementNode extends PsiFileNode {
    /**
     * Single ordering value behind getSortKey, getTypeSortKey and getWeight, so nodes sort the
     * same way under every ordering mode.
     */
    private int sortKey;
    private boolean isError;

    public PFXLogicElementNode(Project project, PsiFile value, ViewSettings viewSettings, int sortKeyIn) {
        super(project, value, viewSettings);
        sortKey = sortKeyIn;
        isError = false;

    }

    /**
     * Takes effect the next time the presentation is updated through updateImpl.
     */
    public void setError(boolean error) {
        isError = error;

    }

    @Nullable
    @Override
    public Comparable getSortKey() { return sortKey; }

    @Override
    public Comparable getTypeSortKey() { return getSortKey(); }

    @Override
    public int getWeight() { return sortKey; }

    @Override
    protected void updateImpl(@NotNull final PresentationData data) {

        super.updateImpl(data);
        // The themed icon is set first so that the error icon below can override it. Reversing the
        // order would hide the error marker.
        data.setIcon(SpecialTheme.getIcon(data.getIcon(true)));
        if (isError) {
            data.setIcon(AllIcons.Ide.FatalError);
            data.setTooltip("Element is missing in logic.json");
        }
    }

}
