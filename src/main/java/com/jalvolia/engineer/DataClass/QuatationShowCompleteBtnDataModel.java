/*
 * Holds two strings named for an item and a quantity. Both start null until their setters run, and
 * nothing else here changes them.
 */
package com.jalvolia.engineer.DataClass;

public class QuatationShowCompleteBtnDataModel {

    String iteamcompletebtn,quantitycompletebtn;

    public String getIteamcompletebtn() {
        return iteamcompletebtn;
    }

    public void setIteamcompletebtn(String iteamcompletebtn) {
        this.iteamcompletebtn = iteamcompletebtn;
    }

    public String getQuantitycompletebtn() {
        return quantitycompletebtn;
    }

    public void setQuantitycompletebtn(String quantitycompletebtn) {
        this.quantitycompletebtn = quantitycompletebtn;
    }

}
