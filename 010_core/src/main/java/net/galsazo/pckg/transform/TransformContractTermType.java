/*
 * Defines the contract term type descriptor, a JSON layout keyed on uniqueName with preferences
 * enabled, and a static helper returning its business key.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Contract term types: {@code ContractTermType/<uniqueName>.json}.
 */
public final class TransformContractTermType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ContractTermType", "CTT", Layout.JSON, "uniqueName").withPreferences();

    /**
     * Delegates to DESCRIPTOR so the key logic for this type lives in one place.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformContractTermType() {
    }
}
