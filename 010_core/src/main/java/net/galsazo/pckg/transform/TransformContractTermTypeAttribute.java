/*
 * Holds the contract term type attribute descriptor, using the PLAIN layout and passing no key
 * field names to the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Contract term type attributes.
 */
public final class TransformContractTermTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ContractTermTypeAttribute", "CTTAM", Layout.PLAIN);

    private TransformContractTermTypeAttribute() {
    }
}
