// Stand-in of the IntelliJ Platform API: com.intellij.credentialStore.OneTimeString.
package com.intellij.credentialStore;

public class OneTimeString {
    private final String value;

    public OneTimeString(String value) { this.value = value; }

    @Override
    public String toString() { return value; }
}
