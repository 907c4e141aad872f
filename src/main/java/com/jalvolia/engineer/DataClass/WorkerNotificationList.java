/*
 * Holds one worker notification row. Set assigns id, date, time, client name and status in one
 * call and returns this for chaining.
 */
package com.jalvolia.engineer.DataClass;

public class WorkerNotificationList {

    String id,date,time,status,cname,orderid;

    public String getID(){
        return id;
    }

    public String getDate(){
        return date;
    }

    public String getTime(){
        return time;
    }

    public String getCname(){
        return cname;
    }

    public String getStatus(){
        return status;
    }
    /**
     * Parameter order is id, date, time, cname, status, so swapping the last two stores a name as
     * the status. Set leaves orderid untouched.
     */
    public WorkerNotificationList Set(String id,String date,String time,String cname,String status){
        this.id=id;
        this.date=date;
        this.time=time;
        this.cname=cname;
        this.status=status;

        return this;
    }


}
