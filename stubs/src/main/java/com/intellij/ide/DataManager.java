// Stand-in of the IntelliJ Platform API: com.intellij.ide.DataManager: the data of a component asks the data providers of it and of its parents.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import standin.ide.DataContexts;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() { return INSTANCE; }

    public static void registerDataProvider(JComponent component, DataProvider provider) {
        component.putClientProperty(DataContexts.PROVIDER_KEY, provider);
    }

    public static void removeDataProvider(JComponent component) { component.putClientProperty(DataContexts.PROVIDER_KEY, null); }

    public static DataProvider getDataProvider(JComponent component) {
        return (DataProvider) component.getClientProperty(DataContexts.PROVIDER_KEY);
    }

    public DataContext getDataContext(Component component) { return DataContexts.forComponent(component); }
}
