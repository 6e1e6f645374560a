/*
 * Writes a pom.xml into the module directory from a bundled template, putting the module name in
 * place of ${PROJECT}. Nothing happens when no module is found for the selected file.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.apache.commons.io.IOUtils;

public class CreatePomXmlAction extends AnAction {

    public static final String POM_XML = "pom.xml";

    @Override
    public void actionPerformed( AnActionEvent anActionEvent ) {
        InputStream resourceFile = getClass().getClassLoader().getResourceAsStream("resources/" + POM_XML);
        Module module = LogicManagerUtil.getModuleForFile(anActionEvent.getProject(), anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE));
        if(module == null) {
            return;
        }
        String moduleName = module.getName();
        VirtualFile path = LogicManagerUtil.getModuleDir(module);

        // Drops a trailing "-logic" (six characters): module "orders-logic" becomes "orders",
        // while other names are used unchanged.
        if(moduleName.endsWith("-logic")) {
            moduleName = moduleName.substring(0, moduleName.length() - 6);
        }

        try {
            // A plain, non-regex replace, so every ${PROJECT} gets the name.
            String content = IOUtils.toString(resourceFile, StandardCharsets.UTF_8.toString()).replace("${PROJECT}", moduleName);
            LogicSerializerIdea.writeFile(path, POM_XML, content);

        } catch ( IOException e ) {
            // Read and write failures go to the console tool window.
            ConsoleToolWindow.getInstance(anActionEvent.getProject()).error("Cannot generate pom.xml", e);
        }
    }
}
