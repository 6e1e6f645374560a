/*
 * Describes User objects, keyed by loginName and placed one folder lower under Security, and
 * derives their business keys.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Users: {@code Security/User/<loginName>/User.json}.
 */
public final class TransformUser {

    /**
     * The main file defaults to User.json, which gives Security/User/<loginName>/User.json.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("User", "U", Layout.DIR, "loginName").prefix("Security");

    public static BusinessKey businessKey(ObjectNode node) {
        // The key has one segment, the loginName text; a missing loginName gives a null segment, a
        // null node an empty key.
        return DESCRIPTOR.businessKey(node);
    }

    private TransformUser() {
    }
}
