// Stand-in of the IntelliJ Platform API: com.intellij.codeInsight.completion.CompletionParameters.
package com.intellij.codeInsight.completion;

public class CompletionParameters {
    private final int invocationCount;

    public CompletionParameters(int invocationCount) { this.invocationCount = invocationCount; }

    public int getInvocationCount() { return invocationCount; }
}
