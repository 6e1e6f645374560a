package net.galsazo.pckg.processing.filter;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.function.Predicate;

/**
 * Which objects of a transformation run pass.
 */
public interface ItemFilter extends Predicate<ObjectNode> {
}
