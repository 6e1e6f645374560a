package net.galsazo.domain;

/**
 * Domain object of type code SIM.
 */
public class Simulation {
}
