// Stand-in of the IntelliJ Platform API: com.intellij.credentialStore.CredentialStore.
package com.intellij.credentialStore;

public interface CredentialStore {
    Credentials get(CredentialAttributes attributes);

    void set(CredentialAttributes attributes, Credentials credentials);
}
