/*
 * Opens the browser on click. The button's component name is used as-is when it starts with
 * "http"; otherwise it is appended directly to UNITY_HELP_CONFIGURATION_URL. The name must be set
 * before a click.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ide.BrowserUtil;

import javax.swing.JButton;

/**
 * Application Help button.
 */
public class AppHelpButton extends JButton {
  public AppHelpButton() {
    super();

    addActionListener(e -> {
      String url = getName().startsWith("http") ? getName() : UNITY_HELP_CONFIGURATION_URL + getName();

      BrowserUtil.browse(url);
    });
  }

  public static final String UNITY_HELP_CONFIGURATION_URL = "https://wiki.vendor.example/wiki/display/";
}
