/*
 * Extends Partition so that HTTP calls can prompt for credentials in the IDE and retry. One
 * UnathorizedInterceptor is attached both to the inherited builder and to the builder for the
 * PfxClient. On an unauthorized response, it either drops a JWT when a password is available or
 * shows the credentials dialog, then repeats the request. promptForCredentials opens the dialog on
 * the event dispatch thread and blocks the caller until it closes. An isPrompting flag guarded by
 * this object allows only one open dialog. build() reloads the log level and timeout from IDE
 * settings and resets the lazily built PfxClient.
 */
package net.galsazo.logic.idea.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.galsazo.logic.client.AuthPfxIdea;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.client.okhttp.PfxClientException;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.Transformations;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Custom implementation of {@link Partition}. Adds intelliJ custom functions - config dialogs and prompts.
 */
public class PartitionIdea extends Partition implements Disposable {

    @JsonIgnore
    private boolean isPrompting = false;

    private UnathorizedInterceptor unathorizedInterceptor = new UnathorizedInterceptor();

    @JsonIgnore
    private PfxClient pfxpackageClient;

    @JsonIgnore
    private PfxClient.Builder pfxpackageClientBuilder;

    public PartitionIdea(String environment, String partitionName, String partitionUrl, @NotNull Module module) {
        super(environment, partitionName, partitionUrl, new AuthPfxIdea(partitionUrl, partitionName));

        // The same interceptor instance is also passed to the PfxClient builder below, so both
        // clients share one prompt path.
        builder.addInterceptor(unathorizedInterceptor);
        initPfxpackageClientBuilder();

        Disposer.register(module, this);
    }

    private void initPfxpackageClientBuilder(){
        pfxpackageClientBuilder = new PfxClient.Builder(url, partition)
                .authenticator(getAuthenticator())
                .withInterceptor(unathorizedInterceptor)
                .debug("BASIC")
                .timeout(timeout);

        // Dropping the cached client makes the next getPfxPackageClient build a new one from this
        // fresh builder.
        pfxpackageClient = null;
    }


    public PfxClient getPfxPackageClient() {
        // If no JWT, TFA or password is set, the user is prompted first. The prompt's result is
        // not checked, so the client is still built if the user cancels.
        if (!(authenticator.isJwt() || authenticator.isTfa() || authenticator.isPassword())) {
            // No data yet set - prompt.
            promptForCredentials();
        }
        if(pfxpackageClient == null){
            // Proxy settings are applied only when a new client is built, so later proxy changes
            // take effect after build() clears the cache.
            pfxpackageClientBuilder.proxy(proxy).proxyAuthenticator(proxyAuthenticator);
            pfxpackageClient = pfxpackageClientBuilder.build();
        }
        return pfxpackageClient;

    }


    private boolean popupPartitionDialog() {
        // A null project and credentials-only mode; the fields below pre-fill the dialog from the
        // current partition and authenticator.
        PartitionDialog partitionDialog = new PartitionDialog(null, true, (AuthPfxIdea) authenticator);
        PartitionPanel partitionPanel = partitionDialog.getPartitionPanel();
        partitionPanel.setURL(url);

        partitionPanel.setEnvironment(parentEnvironment);
        partitionPanel.setPartition(partition);

        Credentials credentials = getAuthenticator().getCredentials();
        if (credentials != null) {
            partitionPanel.setUsername(credentials.getUserName());
            partitionPanel.setPassword(credentials.getPasswordAsString());
        }
        String tfaToken = getAuthenticator().getTfaToken();
        if (!StringUtils.isEmpty(tfaToken)) {
            partitionPanel.setTfaToken(tfaToken);
        }
        partitionPanel.setSamlConfigName(getAuthenticator().getSamlConfigName());

        partitionDialog.showAndGet();
        // Cleared after the dialog closes on both OK and cancel, so later prompts are allowed
        // again.
        synchronized (this) {
            isPrompting = false;
        }
        return partitionDialog.getExitCode() == DialogWrapper.OK_EXIT_CODE;
    }

    public boolean promptForCredentials() {
        synchronized (this) {
            // Make sure we only pop-up one dialog at a time
            if (isPrompting) {
                // A second caller gets false at once. In the interceptor this throws
                // "Authentication cancelled by the user", even though the first dialog is still
                // open.
                return false;
            }
            isPrompting = true;
        }
        AtomicBoolean result = new AtomicBoolean();
        // invokeAndWait runs the dialog on the event dispatch thread and blocks this thread until
        // the dialog closes. The AtomicBoolean carries the result out of the lambda.
        ApplicationManager.getApplication().invokeAndWait(() -> result.set(popupPartitionDialog()));
        return result.get();
    }

    public void transformWithPromptForCredentials(Transformations transformations) throws ProcessingException {
        // Retries until the transform succeeds, or the cause is not an unauthorized
        // PfxClientException, or the user cancels the prompt; in the last two cases the original
        // exception is rethrown.
        for (; ; ) {
            try {
                transformations.transform();
                return;
            } catch (ProcessingException e) {
                // If unauthorized exception, prompt.
                // -> this allows user to click cancel and stop the loading progress
                if (!(e.getCause() instanceof PfxClientException) || !((PfxClientException) e.getCause()).isUnauthorized() || !promptForCredentials()) {
                    throw e;
                }
            }
        }
    }

    @Override
    public AuthPfxIdea getAuthenticator() {
        return (AuthPfxIdea) authenticator;
    }

    /**
     * Creates a new instance of PfxClient with new configuration.
     * The old one will not be affected by any changes to Partition object.
     *
     * @return As detailed in the description.
     */
    @Override
    public net.galsazo.restapiclient.PfxClient build() {
        // HttpLoggingInterceptor.Level.valueOf throws IllegalArgumentException if the stored value
        // is not exactly a constant name such as BASIC or BODY.
        String logLevel = PropertiesComponent.getInstance().getValue("galsazo.client.loglevel", DEFAULT_LOG_LEVEL);
        debug(HttpLoggingInterceptor.Level.valueOf(logLevel));
        timeout(PropertiesComponent.getInstance().getInt("galsazo.client.timeout", DEFAULT_TIMEOUT));
        // Rebuilds the PfxClient builder so the new timeout applies to it. That builder keeps its
        // fixed "BASIC" debug level.
        initPfxpackageClientBuilder();

        return super.build();
    }

    @Override
    public void dispose() {

    }

    @Override
    public String toString() {
        return getName();
    }

    class UnathorizedInterceptor implements Interceptor {

        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // Repeat as long as we need to authenticate
            while (authenticator.isUnauthorized(response)) {
                response.close();
                // 1. If JWT token has expired - try a new one
                if (authenticator.isJwt() && authenticator.isPassword()){
                    // With both a JWT and a password present, only the JWT is cleared and the
                    // request is repeated without prompting.
                    authenticator.setJwt(null);
                }
                // 2. No cached credentials, ask and then retry
                else {
                    if (!promptForCredentials()) {
                        throw new net.galsazo.restapiclient.PfxClientException("Authentication cancelled by the user");
                    }
                }
                response = chain.proceed(chain.request());
            }
            return response;
        }
    }

}
