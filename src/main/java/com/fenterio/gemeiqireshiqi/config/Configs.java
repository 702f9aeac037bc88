package com.fenterio.gemeiqireshiqi.config;

import com.fenterio.gemeiqireshiqi.R;

/**
 * The products the app knows, as parallel arrays: entry i of every array belongs to the same
 * product, so all arrays keep the same length and order.
 */
public class Configs {

    public static final String[] KEYLIST = {
            "a996f079dbba43f5b4e0da4cab7f3840",
            "0b52c533db854e17a99365a3bda23713",
            "e529b01fab7f45b1a8dd2b638ed43e24",
            "45eb571a19724f60abaac02a29f26558",
            "e01797f1419240b1b2d89804e79acad0",
            "6144e5da643c47f3be99052a4ccf45a0",
            "40404b4a123741659bb08da79d9f29fe",
            "9b4be5ad51284189b0fad63ac5919f9d"};

    // Product secrets, stored as DeviceConfig.CURRENT_PRODUCT_ID
    public static final String[] SKEYLIST = {
            "c4696e994c284fa387754b9886f710ab",
            "fba8d272392d46048f1814c7682f9c01",
            "07b2f98722f24f618e3a6d54d15d6519",
            "9ca4b59db38141e39dd59ab99bf77990",
            "26d755f68f6c42299271b2dbf6ddb23a",
            "f6deabeacead4ba08abc20e11b0e65f9",
            "9eec9415da99444e8c017a0ccdddea22",
            "2c5e0e7a654b48168edef5e043a10c12"};

    // The app starts the SDK with a single app id
    public static final String[] APPIDLIST = {
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID",
            "YOUR_GIZWITS_APP_ID"};

    public static final String[] NAMELIST = {
            "Q3/SA",
            "变容机型",
            "K6/SA",
            "K8/S",
            "K8/SA",
            "K8/SC",
            "50、60Z/S",
            "G6/S"};

    public static final int[] ICOLIST = {
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.product_01,
            R.mipmap.g6s_icon};
}
