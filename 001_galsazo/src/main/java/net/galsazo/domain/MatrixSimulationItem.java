package net.galsazo.domain;

/**
 * Domain object of type code XSIMI.
 */
public class MatrixSimulationItem {
}
