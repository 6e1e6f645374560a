package net.galsazo.domain;

/**
 * Domain object of type code DB.
 */
public class Dashboard {
}
