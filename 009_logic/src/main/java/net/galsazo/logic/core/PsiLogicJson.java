/*
 * Wraps the JSON file holding a pricing or workflow formula as a navigable item for IDE lists and
 * popups. The static helpers resolve the formula's directory on the local file system, find its
 * logic JSON file through LogicSerializerIdea, and wrap it with an icon chosen by formula type.
 * They return null when the directory or a JSON PSI file cannot be found. The shown name is the
 * containing directory's name, the location text is the formula nature, and navigation opens the
 * JSON file.
 */
package net.galsazo.logic.core;

import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.Icon;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.PFXIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiLogicJson implements NavigationItem {

  private ObjectHolderPresentation presentation;
  private JsonFileImpl psiFile;

  public PsiLogicJson(@NotNull JsonFileImpl psiFile, @NotNull AbstractFormula logic, Icon icon) {
    this.psiFile = psiFile;
    presentation = new ObjectHolderPresentation(logic.getFormulaNature(), icon);
  }

  public static JsonFileImpl getPsiFile(Project project, @NotNull ObjectHolder objectHolder) {
    // Yields null when the directory is not present in the local file system, and the method then
    // returns null.
    VirtualFile objectDir = LocalFileSystem.getInstance().findFileByPath(objectHolder.getDirPath().toString());

    if (objectDir != null) {
      VirtualFile logicJson = LogicSerializerIdea.getLogicJson(objectDir);
      // If the found file is not a JSON PSI file, the instanceof check turns the result into null.
      PsiFile jsonFile = PsiManager.getInstance(project).findFile(logicJson);
      return jsonFile instanceof JsonFileImpl ? (JsonFileImpl) jsonFile : null;
    }

    return null;
  }

  /**
   * The overloads differ only in the icon: pricing formulas get the calculation icon and workflow
   * formulas the workflow icon.
   */
  public static PsiLogicJson fromObjectHolder(Project project, @NotNull PricingFormula objectHolder) {
    JsonFileImpl psiFile = getPsiFile(project, objectHolder);
    if (psiFile != null)
      return new PsiLogicJson(psiFile, objectHolder, PFXIcons.CALCULATION_LOGIC);
    else
      return null;
  }

  public static PsiLogicJson fromObjectHolder(Project project, @NotNull WorkflowFormula objectHolder) {
    JsonFileImpl psiFile = getPsiFile(project, objectHolder);
    if (psiFile != null)
      return new PsiLogicJson(psiFile, objectHolder, PFXIcons.WORKFLOW_LOGIC);
    else
      return null;
  }

  @Nullable
  @Override
  public String getName() {
    // The name comes from the parent directory rather than the file, so each formula is listed
    // under its folder name, and a file without a parent gives null.
    PsiDirectory objectDir = psiFile.getParent();
    return objectDir == null ? null : objectDir.getName();
  }

  @Nullable
  @Override
  public ItemPresentation getPresentation() {
    return presentation;
  }

  @Override
  public void navigate(boolean requestFocus) {
    psiFile.navigate(requestFocus);
  }

  @Override
  public boolean canNavigate() {
    // Reports navigation as always possible because a PSI file is always held and navigation is
    // delegated to it.
    return true;
  }

  @Override
  public boolean canNavigateToSource() {
    return true;
  }

  /**
   * An inner class rather than a static one, so getPresentableText can call the outer getName and
   * reflect the directory's current name.
   */
  private class ObjectHolderPresentation implements ItemPresentation {

    private String locationString;
    private Icon icon;

    ObjectHolderPresentation(String locationString, Icon icon) {
      this.locationString = locationString;
      this.icon = icon;
    }

    @Nullable
    @Override
    public String getPresentableText() {
      return getName();
    }

    @Nullable
    @Override
    public String getLocationString() {
      return locationString;
    }

    @Nullable
    @Override
    public Icon getIcon(boolean b) {
      return icon;
    }
  }
}
