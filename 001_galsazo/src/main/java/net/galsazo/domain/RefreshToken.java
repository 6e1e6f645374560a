package net.galsazo.domain;

/**
 * Domain object of type code RT.
 */
public class RefreshToken {
}
