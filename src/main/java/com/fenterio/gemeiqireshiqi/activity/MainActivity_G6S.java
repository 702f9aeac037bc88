package com.fenterio.gemeiqireshiqi.activity;

/**
 * The G6S heater's home screen: the same panel, with the G6S mode screen.
 */
public class MainActivity_G6S extends MainActivity {

    @Override
    protected Class<?> modelActivity() {
        return ModelActivity_G6S.class;
    }
}
