/*
 * Fetch options extended with two deployment flags, one to keep labels intact and one to run a
 * syntax check, both false until set.
 */
package net.galsazo.logic.idea.transformation;

public class DeploymentConfig extends FetchConfig {

    private boolean keepLabelsIntact;

    private boolean syntaxCheck;

    public boolean isKeepLabelsIntact() {
        return keepLabelsIntact;
    }

    public void setKeepLabelsIntact(boolean keepLabelsIntact) {
        this.keepLabelsIntact = keepLabelsIntact;
    }

    public boolean isSyntaxCheck() {
        return syntaxCheck;
    }

    public void setSyntaxCheck(boolean syntaxCheck) {
        this.syntaxCheck = syntaxCheck;
    }
}
