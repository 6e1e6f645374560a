/*
 * Generates a .gitlab-ci.yml in the module directory from a template bundled with the plugin. It
 * loads the module's config, asks the user to map each configured partition to a remote Git
 * branch, then expands the template's marked definition section once per partition, filling in
 * that partition's values and the chosen branch. Nothing is written when the module is not found,
 * the config has no environments or the dialog is cancelled.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;

import git4idea.repo.GitRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.git.GitHelper;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.PartitionToBranchMappingDialog;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.apache.commons.io.IOUtils;

public class CreateGitlabCIAction extends AnAction {

    public static final String GITLAB_CI_YML = ".gitlab-ci.yml";
    public static final String DEFINITION_START = "#definition-start";
    public static final String DEFINITION_END = "#definition-end";

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        // The template stream is opened first but read only after the dialog is confirmed.
        InputStream resourceFile = getClass().getClassLoader().getResourceAsStream("resources/" + GITLAB_CI_YML);
        Module module = LogicManagerUtil.getModuleForFile(anActionEvent.getProject(), anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE));
        if(module == null) {
            return;
        }

        VirtualFile path = LogicManagerUtil.getModuleDir(module);
        ConfigFactory configFactory = ConfigFactory.getInstance(module);
        Config config = configFactory.getConfigAndLoadIfNotLoaded();
        // With no environments there is nothing to expand, so generation stops with a console
        // error.
        if(config.getEnvs().isEmpty()) {
            ConsoleToolWindow.getInstance(anActionEvent.getProject()).error("Cannot generate .gitlab-ci.yml", "Cannot parse config.json");
            return;
        }

        PartitionToBranchMappingDialog dialog =new PartitionToBranchMappingDialog(module.getProject());

        try {
            GitRepository repo = GitHelper.getGitRepository(module);
            // Only remote branch names are offered to the dialog.
            List<String> branches = repo.getBranches().getRemoteBranches().stream().map(i -> i.getName()).collect(Collectors.toList());

            dialog.setModel(config.getEnvs(), branches);
            dialog.setTitle("Assign Git branches to configured Pfx partitions");
            if(dialog.showAndGet()) {
                String content = IOUtils.toString(resourceFile, StandardCharsets.UTF_8.toString());
                // Adding the marker length puts the start just after the start marker, so neither
                // marker is part of the section. Example: for
                // "a#definition-startX#definition-endb" the section is "X" and the base output
                // becomes "ab".
                int sectionStart = content.indexOf(DEFINITION_START) + DEFINITION_START.length();
                int sectionend = content.indexOf(DEFINITION_END);

                String section = content.substring(sectionStart, sectionend);

                // the template section is repeated once per configured partition
                StringBuilder contentOut = new StringBuilder(content.replace(section, "").replace(DEFINITION_START, "").replace(DEFINITION_END, ""));
                // Walks every environment and every partition inside it, appending one filled-in
                // copy of the section after the rest of the template, in the maps' iteration
                // order.
                config.getEnvs().entrySet().forEach(env -> {
                    env.getValue().entrySet().forEach(partition -> {
                        String s = new String(section);
                        // Every occurrence of each placeholder is replaced; the branch comes from
                        // the dialog by environment and partition name.
                        s = s.replaceAll("\\$\\{PARTITION\\}", partition.getValue().getPartition());
                        s = s.replaceAll("\\$\\{URL\\}", partition.getValue().getUrl());
                        s = s.replaceAll("\\$\\{ENVIRONMENT\\}", partition.getValue().getParentEnvironment());
                        s = s.replaceAll("\\$\\{BRANCH\\}", dialog.getBranch(partition.getValue().getParentEnvironment(), partition.getValue().getPartition()));
                        contentOut.append(s);
                    });
                });

                // The result is written into the module directory under the fixed name
                // .gitlab-ci.yml.
                LogicSerializerIdea.writeFile(path, GITLAB_CI_YML, contentOut.toString());
            }

        } catch ( IOException e ) {
            // Covers both reading the template and writing the file.
            ConsoleToolWindow.getInstance(anActionEvent.getProject()).error("Cannot generate .gitlab-ci.yml", e);
        } catch ( VcsException e ) {
            // Raised while locating the module's Git repository.
            ConsoleToolWindow.getInstance(anActionEvent.getProject()).error("Cannot find Git repository", e);
        }
    }
}
