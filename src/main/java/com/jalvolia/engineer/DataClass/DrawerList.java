/*
 * Bundles four strings for a drawer entry. set assigns all of them at once and returns this, so
 * creating and filling an entry can be chained in one expression.
 */
package com.jalvolia.engineer.DataClass;

public class DrawerList {

    String id,profile,invf,noti;

    public DrawerList set(String id,String profile,String invf,String noti){
        this.id=id;
        this.profile=profile;
        this.invf=invf;
        this.noti=noti;
        return this;
    }

    public String getid(){
        return id;
    }

    public String getprofile(){
        return profile;
    }

    public String getinvf(){
        return invf;
    }
    public String getnoti(){
        return noti;
    }
}
