// Stand-in of the IntelliJ Platform API: com.intellij.credentialStore.CredentialAttributes: the service (and user) a credential is kept under.
package com.intellij.credentialStore;

public class CredentialAttributes {
    private final String serviceName;
    private final String userName;

    public CredentialAttributes(String serviceName) { this(serviceName, null); }

    public CredentialAttributes(String serviceName, String userName) {
        this.serviceName = serviceName;
        this.userName = userName;
    }

    public CredentialAttributes(String serviceName, String userName, Class<?> requestor) { this(serviceName, userName); }

    public String getServiceName() { return serviceName; }

    public String getUserName() { return userName; }
}
