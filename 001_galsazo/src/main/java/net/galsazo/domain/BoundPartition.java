package net.galsazo.domain;

/**
 * Domain object of type code BPT.
 */
public class BoundPartition {
}
