/*
 * Builds the list of command strings declared on GalsaZoInterface the first time it is asked for,
 * then serves it from a weak cache. The list is rebuilt only after the garbage collector has
 * cleared it.
 */
package net.galsazo.logic.idea.apitester;

import com.intellij.reference.SoftReference;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.galsazo.common.api.GalsaZoInterface;

/**
 * Lists the public String constants named CMD_ on GalsaZoInterface, leaving out any whose value
 * starts with SYSTEM_CMD_PREFIX.
 */
public class ApiCommands {

    public static String SYSTEM_CMD_PREFIX = "system$";

    /**
     * Null until the first getInstance call; afterwards it may be cleared whenever no caller still
     * holds the list.
     */
    private static WeakReference<List<String>> apiCommands = null;

    public static List<String> getInstance() {
        // Yields null both before the first build and after the referent has been collected, so
        // one check covers both cases.
        List<String> apiCommandsValue = SoftReference.dereference(apiCommands);
        if (apiCommandsValue == null) {
            apiCommandsValue = getApiCommands();
            apiCommands = new WeakReference<>(apiCommandsValue);
        }
        return apiCommandsValue;
    }

    private static List<String> getApiCommands() {
        return Arrays.stream(GalsaZoInterface.class.getDeclaredFields())
                .filter(x -> x.getName().startsWith("CMD_") && String.class == x.getType() && Modifier.isPublic(x.getModifiers()))
                .map(x -> {
                    try {
                        // Passing null reads the static value; any field that cannot be read this
                        // way turns into null and is dropped by the next filter.
                        return (String) x.get(null);
                    } catch (Exception e) {
                        return null;
                    }
                }).filter(x -> x != null && !x.startsWith(SYSTEM_CMD_PREFIX))
                .collect(Collectors.toList());
    }
}
