/*
 * Holds the data change request type descriptor, configured with the DIR layout and uniqueName as
 * its key field argument.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Data change request types.
 */
public final class TransformDataChangeRequestType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("DataChangeRequestType", "DCRT", Layout.DIR, "uniqueName");

    private TransformDataChangeRequestType() {
    }
}
