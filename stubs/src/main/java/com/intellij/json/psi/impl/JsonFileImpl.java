// Stand-in of the IntelliJ Platform API: com.intellij.json.psi.impl.JsonFileImpl.
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonFile;
import com.intellij.psi.PsiDirectory;

public abstract class JsonFileImpl implements JsonFile {
    @Override
    public abstract PsiDirectory getParent();

    @Override
    public abstract void navigate(boolean requestFocus);
}
