package net.galsazo.domain;

/**
 * Domain object of type code SIAM.
 */
public class SimulationItemAttributeMeta {
}
