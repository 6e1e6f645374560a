package net.galsazo.domain;

/**
 * Domain object of type code DM.
 */
public class DMDatamart {
}
