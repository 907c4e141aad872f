/*
 * Pairs an id with a zip string; set fills both at once and returns this for chaining.
 */
package com.jalvolia.engineer.DataClass;

public class AreaListZipData {
    String id,zip;

    public AreaListZipData set(String id,String zip){
        this.id=id;
        this.zip=zip;
        return this;
    }

    public String getID() {
        return id;
    }

    public String getZip() {
        return zip;
    }
}
