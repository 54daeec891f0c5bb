/*
 * Opens the two web page screens from intents and checks the URL each WebView loads. For
 * WebLinkActivity it also calls the JavaScript interface registered as "ppz", as page script
 * would, to set the title and then close the screen.
 */
package com.selvalia.taskmobile.module;

import static com.selvalia.taskmobile.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Web page screens: the page is loaded, and the page's "ppz" interface sets the title and closes the screen. */
@RunWith(AppTestRunner.class)
public class WebLinkActivityTest {

    @Test
    public void thePageLoadsAndItsScriptSetsTheTitleAndCloses() throws Exception {
        Intent intent = new Intent(app(), WebLinkActivity.class).putExtra("web_link", "https://app.example/cdn/webapp/#/rule");
        WebLinkActivity screen = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.web_view);
        // The shadow records the last URL loaded, which must be the "web_link" extra unchanged.
        assertEquals("https://app.example/cdn/webapp/#/rule", shadowOf(page).getLastLoadedUrl());

        // The interface object is fetched from the shadow WebView, and because it is only typed as
        // Object here its methods are called by reflection with JSON strings.
        Object ppz = shadowOf(page).getJavascriptInterface("ppz");
        ppz.getClass().getMethod("setTitle", String.class).invoke(ppz, "{\"title\":\"活动规则\"}");
        // The title change is posted to the main looper, so the looper is idled before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动规则", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // onWebViewFinish with an empty JSON object is enough to finish the screen.
        ppz.getClass().getMethod("onWebViewFinish", String.class).invoke(ppz, "{}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCommonWebPageLoadsItsUrl() {
        Intent intent = new Intent(app(), CommonWebViewActivity.class)
                .putExtra("COMMON_WEBVIEW_TITLE", "提现说明").putExtra("COMMON_WEBVIEW_URL", "http://www.taskapp.example/withdraw.html");
        // The URL extra is loaded into the page, and the title extra becomes the activity's title.
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.activity_common_webview_web);
        assertEquals("http://www.taskapp.example/withdraw.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("提现说明", screen.getTitle().toString());
    }
}
