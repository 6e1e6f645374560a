// Stand-in of the IntelliJ Platform API: com.intellij.credentialStore.Credentials.
package com.intellij.credentialStore;

public class Credentials {
    private final String userName;
    private final OneTimeString password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password == null ? null : new OneTimeString(password);
    }

    public String getUserName() { return userName; }

    public OneTimeString getPassword() { return password; }

    public String getPasswordAsString() { return password == null ? null : password.toString(); }
}
