package net.galsazo.domain;

/**
 * Domain object of type code BD.
 */
public class BinaryData {
}
