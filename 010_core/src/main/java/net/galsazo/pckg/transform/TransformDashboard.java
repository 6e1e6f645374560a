/*
 * Holds the dashboard descriptor, a JSON layout keyed on uniqueName that chains both
 * withPreferences and withUserGroups onto the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Dashboards: {@code Dashboard/<uniqueName>.json}.
 */
public final class TransformDashboard {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("Dashboard", "DB", Layout.JSON, "uniqueName").withPreferences().withUserGroups();

    private TransformDashboard() {
    }
}
