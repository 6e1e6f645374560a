package net.galsazo.domain;

/**
 * Domain object of type code SAT.
 */
public class SecurityAuditTrail {
}
