// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.util.ProgressIndicatorBase.
package com.intellij.openapi.progress.util;

public class ProgressIndicatorBase extends AbstractProgressIndicatorExBase {
}
