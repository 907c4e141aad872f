/*
 * Describes one work-plan entry: order id, client name and phone, time, status, order and service
 * status, and client latitude and longitude, plus a JSONObject. All of these except the JSONObject
 * are kept as strings, so coordinates reach callers as text and must be parsed before numeric use.
 */
package com.jalvolia.engineer.DataClass;

import org.json.JSONObject;

public class WorkPlanList {

    String orderid,client,client_phn,time,status,client_lat,client_lon,order_status,service_status;
    /**
     * mOBj is reached through two accessor pairs, getmOBj/setmOBj and getJSONObject/setJSONObject.
     * Both pairs read and write this one field, so a value set through either is seen through the
     * other.
     */
    JSONObject mOBj;

    public String getClient_lat() {
        return client_lat;
    }

    public void setClient_lat(String client_lat) {
        this.client_lat = client_lat;
    }

    public String getClient_lon() {
        return client_lon;
    }

    public void setClient_lon(String client_lon) {
        this.client_lon = client_lon;
    }


    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }


    public String getService_status() {
        return service_status;
    }

    public void setService_status(String service_status) {
        this.service_status = service_status;
    }


    public JSONObject getmOBj() {
        return mOBj;
    }

    public void setmOBj(JSONObject mOBj) {
        this.mOBj = mOBj;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient_phn() {
        return client_phn;
    }

    public void setClient_phn(String client_phn) {
        this.client_phn = client_phn;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Behaves the same as setmOBj. The object is stored by reference, so later changes to it are
     * visible through both getters.
     */
    public void setJSONObject(JSONObject mOBj) {
        this.mOBj=mOBj;
    }

    public JSONObject getJSONObject() {
        return mOBj;
    }
}
