/*
 * Holds the claim type descriptor: DIR layout, keyed on uniqueName, with no extra options chained
 * onto the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Claim types.
 */
public final class TransformClaimType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ClaimType", "CLT", Layout.DIR, "uniqueName");

    private TransformClaimType() {
    }
}
