// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.PropertiesComponent, values kept in a properties file
// under the user's home (~/.galsazo-studio/options.properties), written on each change.
package com.intellij.ide.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class PropertiesComponent {
    private static PropertiesComponent instance;
    private final File file;
    private final Properties values = new Properties();

    protected PropertiesComponent(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file + ": " + e.getMessage(), e);
            }
        }
    }

    public static synchronized PropertiesComponent getInstance() {
        if (instance == null) {
            String dir = System.getProperty("standin.config.dir", System.getProperty("user.home") + File.separator + ".galsazo-studio");
            instance = new PropertiesComponent(new File(dir, "options.properties"));
        }
        return instance;
    }

    /**
     * Ignores the project and returns the application-wide instance; the platform keeps a separate
     * store for each project.
     */
    public static PropertiesComponent getInstance(com.intellij.openapi.project.Project project) { return getInstance(); }

    private synchronized void save() {
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                values.store(out, "Galsazo Studio options");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    public synchronized String getValue(String name) { return values.getProperty(name); }

    public synchronized String getValue(String name, String defaultValue) { return values.getProperty(name, defaultValue); }

    public synchronized boolean isValueSet(String name) { return values.containsKey(name); }

    public synchronized void setValue(String name, String value) {
        if (value == null) values.remove(name); else values.setProperty(name, value);
        // The platform does not write at each call but persists these values when it saves its
        // other settings.
        save();
    }

    public void setValue(String name, String value, String defaultValue) {
        if (value == null || value.equals(defaultValue)) unsetValue(name); else setValue(name, value);
    }

    public void setValue(String name, boolean value, boolean defaultValue) {
        if (value == defaultValue) unsetValue(name); else setValue(name, String.valueOf(value));
    }

    public void setValue(String name, int value, int defaultValue) {
        if (value == defaultValue) unsetValue(name); else setValue(name, String.valueOf(value));
    }

    public synchronized void unsetValue(String name) {
        values.remove(name);
        save();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String v = getValue(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public boolean getBoolean(String name) { return getBoolean(name, false); }

    public int getInt(String name, int defaultValue) {
        String v = getValue(name);
        try {
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String name, float defaultValue) {
        String v = getValue(name);
        try {
            return v == null ? defaultValue : Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
