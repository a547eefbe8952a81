/*
 * Sends tracking GETs in the background through one shared OkHttp client. request() returns at
 * once, and a failure is only logged, never retried or reported to the caller.
 */
package com.quadeno.zalo.zmediaplayer.ads.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Calls an ad tracking url (a GET whose answer is dropped). */
public final class UrlRequester {
    private static final OkHttpClient client = new OkHttpClient();

    private UrlRequester() {
    }

    public static void request(String url) {
        // Null or empty urls are dropped silently.
        if (url == null || url.isEmpty()) {
            return;
        }
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a url it cannot parse, so such
            // a url is logged and skipped.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            AdLog.warn("UrlRequester", "bad tracking url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLog.warn("UrlRequester", "tracking failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The answer is ignored, but closing it releases the connection.
                response.close();
            }
        });
    }
}
