/*
 * Fixes the Joda-Time clock at moments just before and after the start of 20 December, and again
 * after New Year. At each moment it checks whether the first type descriptor's icon is
 * PFXIcons.SPECIAL_ELEMENT.
 */
package net.galsazo.logic.idea.util;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.transformation.objecttype.AbstractTypeDescriptorIdea;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * From 20 to 31 December the object types show the seasonal element icon instead of their own.
 */
class SpecialThemeTest {

    @AfterEach
    void realClock() {
        // Restores the system clock so that the fixed time does not leak into later tests running
        // in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    void objectTypeIconTurnsSeasonalOnlyFromTheTwentiethOfDecember() {
        AbstractTypeDescriptorIdea type = AbstractTypeDescriptorIdea.ALL_DESCRIPTORS[0];

        // 23:00 on the 19th in the default time zone, an hour before the seasonal window opens.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 19, 23, 0).getMillis());
        assertNotSame(PFXIcons.SPECIAL_ELEMENT, type.getIcon());

        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 20, 0, 30).getMillis());
        assertSame(PFXIcons.SPECIAL_ELEMENT, type.getIcon());

        // Just after New Year the type's own icon is back.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2027, 1, 1, 0, 30).getMillis());
        assertNotSame(PFXIcons.SPECIAL_ELEMENT, type.getIcon());
    }
}
