/*
 * Loads one page from the URL stored under "webviewlink" into a WebView with JavaScript on and
 * caching asked off, and keeps link clicks and redirects from navigating it. The client installed
 * after the load also watches resources and hands any ".apk" URL to the system with an ACTION_VIEW
 * intent.
 */
package com.obnotra.tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class LiveSportFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_webview, container, false);
        webView = (WebView) view.findViewById(R.id.webviewlivesport);

        // Read on each view creation, so a stored change applies the next time the fragment's view
        // is made.
        final String livesporturl = view.getContext().getSharedPreferences(
                "DBSTOREKANALETeri", Context.MODE_PRIVATE)
                .getString("webviewlink", "");

        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BlockingWebViewClient());
        // These headers go only with this first request; resources the page loads later do not
        // carry them.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        webView.loadUrl(livesporturl,
                headers);

        // Replaces the client set above; since it extends BlockingWebViewClient it keeps the
        // blocking and adds the resource check.
        webView.setWebViewClient(
                new BlockingWebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        // The suffix test is case-sensitive, so a URL ending in ".APK" is not
                        // matched.
                        if (url.endsWith(".apk")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });

        return view;
    }

    private class BlockingWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the URL, so no link click or
            // redirect loads in it.
            return true;
        }
    }
}
