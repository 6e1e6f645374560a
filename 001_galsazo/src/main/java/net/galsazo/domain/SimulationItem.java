package net.galsazo.domain;

/**
 * Domain object of type code SIMI.
 */
public class SimulationItem {
}
