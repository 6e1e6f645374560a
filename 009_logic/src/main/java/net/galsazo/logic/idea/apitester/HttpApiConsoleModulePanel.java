/*
 * A module tool panel that places an instance selector above an HTTP API console. The constructor
 * builds the layout first and then loads the module's configuration into the selector. It then
 * creates the console around that selector and places the console in the centre. Every action from
 * the selector calls setUrl again, so the console's target follows the chosen instance.
 */
package net.galsazo.logic.idea.apitester;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.ui.ModulePfxToolPanel;
import net.galsazo.logic.idea.ui.PfxInstancePanel;

public class HttpApiConsoleModulePanel extends ModulePfxToolPanel {
    private JPanel mainPanel;
    private PfxInstancePanel panelPfxInstance;
    private HttpApiConsolePanel httpApiConsolePanel;

    public HttpApiConsoleModulePanel(Module module) {
        super(module);
        // Must run first: it creates mainPanel and panelPfxInstance, which the following lines
        // use.
        $$$setupUI$$$();

        panelPfxInstance.setConfig(ConfigFactory.getConfigAndLoadIfNotLoaded(module));
        httpApiConsolePanel = new HttpApiConsolePanel(
            module,
            panelPfxInstance,
            null
        );
        // Sets the initial URL so the console has a target before the user changes the selection.
        httpApiConsolePanel.setUrl();
        mainPanel.add(httpApiConsolePanel.getMainPanel(), BorderLayout.CENTER);

        panelPfxInstance.addActionListener(e -> {
            httpApiConsolePanel.setUrl();
        });

    }

    public void dispose() {
        // Disposes the console before the selector it was built with.
        Disposer.dispose(httpApiConsolePanel);
        Disposer.dispose(panelPfxInstance);
    }

    @Override
    public JPanel getMainPanel() {
        return this.mainPanel;
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        panelPfxInstance = new PfxInstancePanel();
        mainPanel.add(panelPfxInstance.$$$getRootComponent$$$(), BorderLayout.NORTH);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() { return mainPanel; }
}
