/*
 * Carries a customer id, a name and the numbered slots attribute1 to attribute30, all private
 * String fields, with no constructor or accessor beyond the implicit default constructor. The
 * class extends only Object, so Class.getDeclaredFields on it yields exactly these 32 fields,
 * private ones included.
 */
package net.galsazo.domain;

/**
 * Domain object of type code CX/CX30. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class CX30 {
    private String customerId;
    private String name;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    private String attribute11;
    private String attribute12;
    private String attribute13;
    private String attribute14;
    private String attribute15;
    private String attribute16;
    private String attribute17;
    private String attribute18;
    private String attribute19;
    private String attribute20;
    private String attribute21;
    private String attribute22;
    private String attribute23;
    private String attribute24;
    private String attribute25;
    private String attribute26;
    private String attribute27;
    private String attribute28;
    private String attribute29;
    /**
     * attribute30 is the last slot; any field added after it becomes one more name in the
     * reflected listing.
     */
    private String attribute30;
}
