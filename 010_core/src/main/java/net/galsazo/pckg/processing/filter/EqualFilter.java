package net.galsazo.pckg.processing.filter;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Passes the objects where both operands give the same JSON value.
 */
public class EqualFilter implements ItemFilter {

    private ValueFilter first;
    private ValueFilter second;

    /**
     * The setter types fix the first operand as a path and the second as a constant.
     */
    public void setFirst(PathFilter first) {
        this.first = first;
    }

    public void setSecond(ConstantFilter second) {
        this.second = second;
    }

    @Override
    public boolean test(ObjectNode item) {
        // Both setters must run first. A path absent from the item gives a missing node, which
        // equals no ordinary constant, so the item fails.
        return first.valueOf(item).equals(second.valueOf(item));
    }
}
