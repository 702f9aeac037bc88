package com.fenterio.gemeiqireshiqi.activity;

/**
 * The G6S heater's home screen: the same panel, with the G6S mode screen and its mode names.
 */
public class MainActivity_G6S extends MainActivity {

    // Mode 0 to 7 as ModelActivity_G6S.showtypeUI names them.
    private static final String[] MODE_TXT = {"功率", "功率", "节能", "抑菌", "预约", "预约", "预约", "智能"};

    @Override
    protected String modeName(int mode, String name) {
        return mode >= 0 && mode < MODE_TXT.length ? MODE_TXT[mode] : name;
    }

    @Override
    protected Class<?> modelActivity() {
        return ModelActivity_G6S.class;
    }
}
