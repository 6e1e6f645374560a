package net.galsazo.domain;

/**
 * Domain object of type code EVT.
 */
public class EventTask {
}
