/*
 * Checks, by reflection over GalsaZoInterface, that the ApiCommands list holds exactly the values
 * of its public String constants whose names start with CMD_ and whose values don't start with
 * "system$". It also checks that CMD_HOSTINFO is one of the values left out.
 */
package net.galsazo.logic.idea.apitester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.galsazo.common.api.GalsaZoInterface;

import org.junit.jupiter.api.Test;

/**
 * The HTTP API console completes every API command of GalsaZoInterface but the system ones.
 */
class ApiCommandsTest {

    @Test
    void completionOffersEveryCommandButTheSystemOnes() throws Exception {
        List<String> commands = ApiCommands.getInstance();
        long expected = 0;
        for (Field f : GalsaZoInterface.class.getDeclaredFields()) {
            // Interface fields are static, so get(null) reads them. The type test comes before the
            // cast, so the && chain casts only String fields.
            if (f.getName().startsWith("CMD_") && f.getType() == String.class && Modifier.isPublic(f.getModifiers())
                    && !((String) f.get(null)).startsWith("system$")) {
                expected++;
                assertTrue(commands.contains((String) f.get(null)), f.getName());
            }
        }
        // Comparing the count of matching constants with the list size fails if the list holds any
        // extra entry or a duplicate.
        assertEquals(expected, commands.size());
        assertFalse(commands.contains(GalsaZoInterface.CMD_HOSTINFO));
    }
}
