package net.galsazo.domain;

/**
 * Domain object of type code CT. A header view of it is a map of its fields, so the view object is
 * both this type and a Map.
 */
public class Contract extends java.util.HashMap<String, Object> {
}
