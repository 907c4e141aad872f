/*
 * Models one quotation line and turns it into JSON text. Set fills item and quantity and returns
 * this. setJSOIN packs those two under "item" and "quantity" and returns the object's string form,
 * and PrintData writes both to standard output.
 */
package com.jalvolia.engineer.DataClass;

import org.json.JSONException;
import org.json.JSONObject;

public class work_quatation_model {

    String iteam,hour,quantity,manpower;

    public String getIteam() {
        return iteam;
    }

    public String getHour() {
        return hour;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getManpower() {
        return manpower;
    }

    public work_quatation_model Set(String iteam, String quantity){

        this.iteam=iteam;
        this.quantity=quantity;
        return this;
    }
    public String setJSOIN(){
        JSONObject mObj=new JSONObject();
        // A JSONException is only printed, so the method still returns whatever the object holds
        // by then.
        try {
            mObj.put("item",iteam);
            mObj.put("quantity",quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj.toString();
    }

    public void PrintData(){
        System.out.println("Item===>>>"+iteam);
        System.out.println("Quantity===>>>"+quantity);
    }
}
