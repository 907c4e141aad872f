/*
 * Shared endpoint constants; Url is the web service on which both the job-list and attendance
 * requests are built.
 */
package com.jalvolia.engineer.service;

public interface mServiceURL {
    String Shift1 = "";
    String Url = "https://www.homeservice.example/admin/include/myWebserviceForApps.php";
    String img_url = "http://www.homeservice.example/";
    String srvc_url = "http://www.homeservice.example";
    String revgeo = "https://maps.googleapis.com/maps/api/geocode/json";
}
