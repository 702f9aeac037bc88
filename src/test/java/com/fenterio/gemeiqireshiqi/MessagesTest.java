/*
 * Robolectric tests for the information menu and About screens, checking that each row opens
 * BrowserActivity on the right bundled HTML page and how the viewer handles links. page is the
 * shared step: it taps a row, follows the started intent with HeaterSettingsTest.follow, then
 * checks the title bar, the URL last loaded into the WebView, and that the asset file itself
 * carries the same title. pageLinksAndBack then calls the viewer's WebViewClient directly to see
 * which URLs leave for an intent and which load in place.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.activity.BrowserActivity;
import com.fenterio.gemeiqireshiqi.activity.InfoaboutActivity;
import com.fenterio.gemeiqireshiqi.activity.MainActivity;
import com.fenterio.gemeiqireshiqi.activity.MesgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information menu (MesgActivity), About (InfoaboutActivity) and the page viewer (BrowserActivity). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Taps the row, opens the page it asks for and checks the title and the asset page shown. */
    static BrowserActivity page(Activity menu, int row, String asset, String title) throws Exception {
        menu.findViewById(row).performClick();
        BrowserActivity browser = HeaterSettingsTest.follow(menu, BrowserActivity.class);
        assertEquals(title, ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the URL it was asked to load rather than rendering it, so
        // this is the file: address the activity chose.
        String url = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + asset, url);
        try (InputStream in = browser.getAssets().open(asset)) {
            // The \A delimiter makes Scanner return the whole stream as one token. The page's
            // title element must match the title bar, and the asset name is the failure message.
            assertTrue(asset, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
        return browser;
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Opened without the isonline and DEVICE extras; only the information button is used here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.frambtn_mesg).performClick();
        MesgActivity menu = HeaterSettingsTest.follow(main, MesgActivity.class);
        // Back on the home screen stops its poll timer, as in HeaterSettingsTest's tearDown, while
        // the menu stays usable.
        main.findViewById(R.id.btn_ivback).performClick();

        // Every row is tapped on the same MesgActivity, and each call takes the next started
        // intent in turn.
        page(menu, R.id.rela_item_two, "productsm.html", "产品说明");
        page(menu, R.id.rela_item_three, "productdhotmachine.html", "产品动态");
        page(menu, R.id.rela_item_four, "gemeiqinetshopstore2.html", "官方网购商城");
        page(menu, R.id.rela_item_six, "safecommon.html", "安全小常识");
        page(menu, R.id.rela_item_seven, "procommon.html", "保养小常识");

        // About is reached from the first row and its rows get the same page check.
        menu.findViewById(R.id.rela_item_one).performClick();
        InfoaboutActivity about = HeaterSettingsTest.follow(menu, InfoaboutActivity.class);
        page(about, R.id.rela_about_one, "companyintroduce.html", "公司简介");
        page(about, R.id.rela_about_two, "serviceline.html", "服务热线");
    }

    @Test
    public void pageLinksAndBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoaboutActivity.class);
        InfoaboutActivity about = Robolectric.buildActivity(InfoaboutActivity.class, intent).setup().get();
        BrowserActivity browser = page(about, R.id.rela_about_two, "serviceline.html", "服务热线");
        WebView web = (WebView) browser.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);

        // A tel: URL is claimed (true) and passed on as an ACTION_VIEW intent instead of being
        // loaded in the WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // An http URL is also claimed and sent out in an intent, and the WebView keeps showing
        // serviceline.html.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.heater-vendor.example/"));
        assertEquals("http://www.heater-vendor.example/", shadowOf(browser).getNextStartedActivity().getDataString());
        assertEquals("file:///android_asset/serviceline.html", shadow.getLastLoadedUrl());

        // An asset URL is not sent out but loaded into the same WebView, so it becomes the last
        // loaded URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/companyintroduce.html");
        assertEquals("file:///android_asset/companyintroduce.html", shadow.getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own, so back closes the viewer
        browser.findViewById(R.id.iv_back).performClick();
        assertTrue(browser.isFinishing());
    }
}
