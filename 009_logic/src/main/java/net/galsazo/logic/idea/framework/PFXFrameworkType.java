/*
 * Framework type for Galsazo whose createProvider supplies the PFXSupportInModuleProvider that
 * adds the library and source folders.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;

import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Framework type offered in the add-framework-support dialog under the name "Galsazo".
 */
public class PFXFrameworkType extends FrameworkTypeEx {

    private final static String ID = "PFXFrameworkType";

    public PFXFrameworkType() {
        super(ID);
    }

    static PFXFrameworkType getFrameworkType() {
        // Returns the instance registered through the framework type extension point rather than a
        // new object, or null if none is registered. The provider's getFrameworkType relies on it.
        return EP_NAME.findExtension(PFXFrameworkType.class);
    }

    @NotNull
    @Override
    public FrameworkSupportInModuleProvider createProvider() {
        return new PFXSupportInModuleProvider();
    }

    @NotNull
    @Override
    public String getPresentableName() {
        return "Galsazo";
    }

    @NotNull
    @Override
    public Icon getIcon() {
        return PFXIcons.PFX_LOGO_ICON;
    }
}
