// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.libraries.Library.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library extends Disposable {
    String getName();

    VirtualFile[] getFiles(OrderRootType type);

    ModifiableModel getModifiableModel();

    interface ModifiableModel extends Disposable {
        void addRoot(VirtualFile file, OrderRootType type);

        void commit();
    }
}
