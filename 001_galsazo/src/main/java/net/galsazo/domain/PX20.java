package net.galsazo.domain;

/**
 * Domain object of type code PX20. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class PX20 {
    /**
     * Reflection sees 22 declared fields: sku, name and attribute1 to attribute20, matching the 20
     * in the type code. Renaming one changes the name the pickers offer.
     */
    private String sku;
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
}
