package net.galsazo.domain;

/**
 * Domain object of type code ET.
 */
public class EmailTask {
}
