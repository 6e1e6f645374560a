package net.galsazo.domain;

/**
 * Domain object of type code CS.
 */
public class CalculationSchedule {
}
