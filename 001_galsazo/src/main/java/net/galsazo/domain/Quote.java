package net.galsazo.domain;

/**
 * Domain object of type code Q. A header view of it is a map of its fields, so the view object is
 * both this type and a Map.
 */
public class Quote extends java.util.HashMap<String, Object> {
}
