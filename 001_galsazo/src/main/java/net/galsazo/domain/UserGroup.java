package net.galsazo.domain;

/**
 * Domain object of type code UG.
 */
public class UserGroup {
}
