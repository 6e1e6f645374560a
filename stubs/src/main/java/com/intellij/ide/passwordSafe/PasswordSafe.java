// Stand-in of the IntelliJ Platform API: com.intellij.ide.passwordSafe.PasswordSafe, credentials kept in memory for the run.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialStore;
import com.intellij.credentialStore.Credentials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PasswordSafe implements CredentialStore {
    private static final PasswordSafe INSTANCE = new PasswordSafe();
    private final Map<String, Credentials> store = new ConcurrentHashMap<>();

    public static PasswordSafe getInstance() { return INSTANCE; }

    @Override
    public Credentials get(CredentialAttributes attributes) { return store.get(attributes.getServiceName()); }

    @Override
    public void set(CredentialAttributes attributes, Credentials credentials) {
        if (credentials == null) store.remove(attributes.getServiceName());
        else store.put(attributes.getServiceName(), credentials);
    }

    public void setPassword(CredentialAttributes attributes, String password) {
        set(attributes, password == null ? null : new Credentials(attributes.getUserName(), password));
    }

    public String getPassword(CredentialAttributes attributes) {
        Credentials c = get(attributes);
        return c == null ? null : c.getPasswordAsString();
    }
}
