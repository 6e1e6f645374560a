/*
 * Holds two fetch flags, include data and with preferences, both false until set; DeploymentConfig
 * extends it with deployment options.
 */
package net.galsazo.logic.idea.transformation;

public class FetchConfig {

    private boolean includeData;
    private boolean withPreferences;

    public boolean isIncludeData() {
        return includeData;
    }

    public void setIncludeData(boolean includeData) {
        this.includeData = includeData;
    }

    public boolean isWithPreferences() {
        return withPreferences;
    }

    public void setWithPreferences(boolean withPreferences) {
        this.withPreferences = withPreferences;
    }

}
