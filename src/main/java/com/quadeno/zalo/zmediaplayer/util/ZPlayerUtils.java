/*
 * Static helpers for the media player. They pull a video ID out of a YouTube link, build
 * user-agent and referer strings from device and app details, map a stream URI's suffix to an
 * integer code, read the app label, and check at runtime whether a class is present.
 * buildUserAgentAndReferer relies on getAppLabel and nonEmptyOrDefault. The other helpers stand
 * alone.
 */
package com.quadeno.zalo.zmediaplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZPlayerUtils {

    /**
     * Returns the YouTube video ID found in the supplied URL.
     *
     * @param youtubeURL
     *            (String) - The youtube URL to parse.
     */
    public static String extractYouTubeId(String youtubeURL) {
        String videoID = null;
        Pattern p = Pattern.compile("(http|https)://(www\\.|m.|)youtube\\.com/watch\\?v=(.+?)( |\\z|&)");
        Matcher m = null;
        m = p.matcher(youtubeURL);
        if (m.find()) {
            videoID = m.group(3);
        } else {
            p = Pattern.compile("(http|https)://(www\\.|)youtu\\.be/([^?&/ ]+)");
            m = p.matcher(youtubeURL);
            if (m.find()) {
                videoID = m.group(3);
            }
        }
        return videoID;
    }

    /**
     * Returns a two-element array with the user agent at index 0 and the referer at index 1.
     */
    public static String[] buildUserAgentAndReferer(Context context) {
        String androidVersion = Build.VERSION.RELEASE;
        String deviceName;
        try {
            // URL-encoding keeps separators out of the model name, so "Pixel 7" becomes "Pixel+7".
            deviceName = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            deviceName = "?";
        }
        String deviceVersion = System.getProperty("os.arch");
        if (deviceVersion == null)
            deviceVersion = "?";

        String appName;
        try {
            appName = URLEncoder.encode(getAppLabel(context), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            appName = "?";
        }
        appName = nonEmptyOrDefault(appName);
        // Stays "?" when the package lookup throws NameNotFoundException.
        String appVersionCode = "?";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = pi.versionName;
            appVersionCode = "" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Any part that could not be read shows up as "?" in the bracketed fields.
        String userAgent = "ZPlayer/[baomoi.3.0.0.2a] ([Android]/[" + androidVersion + "]/[" + deviceName + "]/["
                + deviceVersion + "]/[" + appName + "]/[" + appVersionCode + "])";
        Log.i("getUserAgent", userAgent);

        String referer = "[" + appName + "]/[" + appVersionCode + "] [Android]_[baomoi.3.0.0.2a]";
        Log.i("getReferer", referer);

        return new String[] { userAgent, referer };
    }

    /**
     * Returns a non-empty value unchanged. Null or empty input yields "".
     */
    public static String nonEmptyOrDefault(String val) {
        if (!TextUtils.isEmpty(val)) {
            if ("".equals(val))
                return "baomoi";
            return val;
        } else {
            return "";
        }
    }

    /**
     * The check ignores case, so "video.M3U8" returns 2. Only the end of the string is tested, so
     * a URI with a query after the suffix, such as "a.mpd?x=1", falls through to 3.
     */
    public static int detectStreamType(String uri) {
        // Null is given the same code as an unknown suffix.
        if (uri == null)
            return 3;
        uri = uri.toLowerCase();
        if (uri.endsWith(".mpd"))
            return 0;
        else if (uri.endsWith(".m3u8"))
            return 2;
        else if (uri.endsWith(".ism") || uri.endsWith("isml") || uri.endsWith("ism/manifest") || uri.endsWith("isml/manifest"))
            return 1;
        else
            return 3;
    }

    /**
     * Uses the localized string resource when labelRes is set. Otherwise it uses the label stored
     * in ApplicationInfo.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static boolean isAdsViewAvailable() {
        return isClassAvailable("com.quadeno.zalo.zmediaplayer.ads.AbstractAdsView");
    }

    /**
     * Class.forName also initializes the class if it is found. Only ClassNotFoundException is
     * turned into false.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
