/*
 * Stores and retrieves server credentials and auth tokens in the IDE password safe, keyed by URL
 * and partition. getCredentials reads the safe first. When nothing is stored, it opens a dialog on
 * the UI thread through promptForCredentials, whose OK action saves the password, and then reads
 * the safe again. Tokens are kept under service names from getServiceNameToken and are read and
 * written separately from passwords.
 */
package net.galsazo.logic.client;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.DialogWrapper;

import java.net.PasswordAuthentication;
import java.util.concurrent.atomic.AtomicBoolean;

import net.galsazo.logic.core.client.CredentialProvider;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.ui.CreateConfigGroovyDialog;

public class IdeaCredentialProvider implements CredentialProvider {
    private static IdeaCredentialProvider instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static IdeaCredentialProvider getInstance() {
        if (instance == null) {
            instance = new IdeaCredentialProvider();
        }
        return instance;
    }

    public void setCredentials(String url, String partition, String username, String password) {
        String serviceName = getServiceName(url, partition);
        PasswordSafe.getInstance().setPassword(new CredentialAttributes(serviceName, username, null), password);
    }

    public PasswordAuthentication getCredentials(Partition partition) {
        return getCredentials(partition.getParentEnvironment(), partition.getUrl(), partition.getPartition());
    }

    public PasswordAuthentication getCredentials(String env, String url, String partition) {
        // The lookup attributes carry only the service name, so the user name stored with the
        // password comes back with it.
        CredentialAttributes credentialAttributes = new CredentialAttributes(getServiceName(url, partition));
        Credentials credentials = PasswordSafe.getInstance().get(credentialAttributes);
        if (credentials == null) {
            // The safe is read a second time only when the dialog was closed with OK. If the user
            // cancels, credentials stays null and the method returns null.
            if (promptForCredentials(env, url, partition)) {
                credentials = PasswordSafe.getInstance().get(credentialAttributes);
            }
        }
        return credentials == null ? null : new PasswordAuthentication(credentials.getUserName(), credentials.getPasswordAsString().toCharArray());
    }

    public boolean promptForCredentials(String env, String url, String partition) {
        // Ask the user for credentials on the UI thread; the dialog saves them on OK
        AtomicBoolean hasEntered = new AtomicBoolean(false);
        // invokeAndWait blocks the calling thread until the dialog closes, so the flag is set
        // before it is read below. The AtomicBoolean is needed because the lambda cannot assign a
        // local variable.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            CreateConfigGroovyDialog dialog = new CreateConfigGroovyDialog(null, true);
            dialog.setURL(url);
            dialog.setEnvironment(env);
            dialog.setPartition(partition);
            dialog.setOkRunnable(() -> {
                dialog.savePassword();
            });
            dialog.showAndGet();
            hasEntered.set(dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE);
        });
        return hasEntered.get();
    }

    // Tokens

    public void setAuthToken(String url, String partition, String username, String token) {
        String serviceName = getServiceNameToken(url, partition);
        PasswordSafe.getInstance().setPassword(new CredentialAttributes(serviceName, username, null), token);
    }


    public String getAuthToken(String url, String partition) {
        String serviceName = getServiceNameToken(url, partition);
        Credentials credentials = PasswordSafe.getInstance().get(new CredentialAttributes(serviceName));
        return credentials == null ? null : credentials.getPasswordAsString();
    }

}
