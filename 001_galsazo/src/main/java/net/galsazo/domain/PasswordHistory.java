package net.galsazo.domain;

/**
 * Domain object of type code PWH.
 */
public class PasswordHistory {
}
