package net.galsazo.domain;

/**
 * Domain object of the platform.
 */
public class DMModel {
}
