/*
 * Mutable holder for one product: app id, product key, product secret, name and icon id. It has no
 * validation, so unset strings are null and ico is 0.
 */
package com.fenterio.gemeiqireshiqi.entity;

/**
 * One entry of the product list (see Configs).
 */
public class Product {
    private String appid;
    private String pkey;
    // Product secret
    private String skey;
    private String name;
    // Icon drawable id
    private int ico;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Drawable id that ProductAdapter passes to setImageResource.
     */
    public int getIco() {
        return ico;
    }

    public void setIco(int ico) {
        this.ico = ico;
    }
}
