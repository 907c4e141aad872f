/*
 * Holds one client notification row as plain strings, filled through setters and read by
 * ClientNotificationAdapter to build a list cell and its dialogs. The adapter shows the
 * notification text, order id, time and a service image path. It treats click and feedback as "0"
 * or not-"0" flags, and passes the process id and the charge strings into its charge dialog. Every
 * value stays a string, so any arithmetic on the charges needs parsing by the caller.
 */
package com.jalvolia.engineer.DataClass;

public class ClientNotificationList {

    /**
     * Unset fields stay null. The adapter calls equalsIgnoreCase on click and feedback and
     * replaceAll on srvc_sl, so those three must be set before the row is displayed.
     */
    String id,noti,statu,time,order_sl,click,iv_charge,total_incident,spare_charge,handle_charge,feedback,additional_charge,incident_charge,Total,process_id,srvc_sl;

    /**
     * srvc_sl is a path that the adapter strips of newlines and appends to its image host before
     * loading.
     */
    public String getSrvc_sl() {
        return srvc_sl;
    }

    public void setSrvc_sl(String srvc_sl) {
        this.srvc_sl = srvc_sl;
    }

    public String getProcess_id() {
        return process_id;
    }

    public void setProcess_id(String process_id) {
        this.process_id = process_id;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getIncident_charge() {
        return incident_charge;
    }

    public void setIncident_charge(String incident_charge) {
        this.incident_charge = incident_charge;
    }

    public String getAdditional_charge() {
        return additional_charge;
    }

    public void setAdditional_charge(String additional_charge) {
        this.additional_charge = additional_charge;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getHandle_charge() {
        return handle_charge;
    }

    public void setHandle_charge(String handle_charge) {
        this.handle_charge = handle_charge;
    }

    public String getSpare_charge() {
        return spare_charge;
    }

    public void setSpare_charge(String spare_charge) {
        this.spare_charge = spare_charge;
    }

    public String getTotal_incident() {
        return total_incident;
    }

    public void setTotal_incident(String total_incident) {
        this.total_incident = total_incident;
    }

    public String getIv_charge() {
        return iv_charge;
    }

    public void setIv_charge(String iv_charge) {
        this.iv_charge = iv_charge;
    }

    public String getOrder_sl() {
        return order_sl;
    }

    public void setOrder_sl(String order_sl) {
        this.order_sl = order_sl;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }


    /**
     * This order id accessor pairs with setId; there is no getId method.
     */
    public String getOrdId(){
        return id;
    }
    public String getStatus(){
        return statu;
    }
    public String getTime(){
        return time;
    }
    public String getNotification(){
        return noti;
    }
    public void setStatus(String st){
        this.statu=st;
    }
    public void setId(String id){
        this.id=id;
    }
    public void setTime(String tm){
        this.time=tm;
    }
    public void setNotification(String noti){
        this.noti=noti;
    }



}
