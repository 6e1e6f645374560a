package net.galsazo.domain;

/**
 * Domain object of type code LAT.
 */
public class LoginAuditTrail {
}
