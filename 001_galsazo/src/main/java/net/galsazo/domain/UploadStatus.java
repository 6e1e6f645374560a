package net.galsazo.domain;

/**
 * Domain object of type code US.
 */
public class UploadStatus {
}
