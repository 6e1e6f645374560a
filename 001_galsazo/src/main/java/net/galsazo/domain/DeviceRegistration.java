package net.galsazo.domain;

/**
 * Domain object of type code DREG.
 */
public class DeviceRegistration {
}
