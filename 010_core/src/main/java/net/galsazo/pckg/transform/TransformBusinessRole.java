/*
 * Defines the business role descriptor, a JSON layout keyed on uniqueName under the "Security"
 * prefix, and exposes its business-key computation as a static helper.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Business roles: {@code Security/BusinessRole/<uniqueName>.json}.
 */
public final class TransformBusinessRole {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("BusinessRole", "BR", Layout.JSON, "uniqueName").prefix("Security");

    /**
     * Delegates to DESCRIPTOR and returns its result, so the key here matches what the descriptor
     * computes for the same node.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformBusinessRole() {
    }
}
