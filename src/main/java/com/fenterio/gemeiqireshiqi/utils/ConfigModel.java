/*
 * Holds integer codes for mode exchanges: 0 is the request code and 1 through 13 are response
 * codes, one for each mode or temperature setting. All fourteen values differ, so a code maps back
 * to exactly one constant.
 */
package com.fenterio.gemeiqireshiqi.utils;

public class ConfigModel {
    /**
     * Shares its value with none of the response codes, so a request can't be mistaken for a mode
     * reply.
     */
    public static final int MODE_REQUEST_CODE = 0;
    public static final int MODE_RESPONSE_ENTURE = 1;
    public static final int MODE_RESPONSE_QUICK = 2;
    public static final int MODE_RESPONSE_KW = 3;
    public static final int MODE_RESPONSE_WEALTHY = 4;
    public static final int MODE_RESPONSE_ECO = 5;
    public static final int MODE_RESPONSE_QUICKPW = 6;
    public static final int MODE_RESPONSE_SEPERATE = 7;//分段加热
    public static final int MODE_RESPONSE_ONEKEYTEMP = 8;
    public static final int MODE_RESPONSE_TANKTEMP = 9;//加热温度
    public static final int MODE_RESPONSE_STANDTEMP = 10;//保持温度
    public static final int MODE_RESPONSE_NIGHTTEMP = 11;//夜里温度
    public static final int MODE_RESPONSE_HOTTEMP=12;//出水温度
    public static final int MODE_RESPONSE_ADDWASH=13;
}
