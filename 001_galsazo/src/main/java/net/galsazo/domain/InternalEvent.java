package net.galsazo.domain;

/**
 * Domain object of type code IE.
 */
public class InternalEvent {
}
