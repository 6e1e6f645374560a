package net.galsazo.domain;

/**
 * Domain object of type code JST.
 */
public class JobStatusTracker {
}
