/*
 * Renders the ad server's banner as a single image. loadAdsPartner picks the url and downloads it
 * on a new thread. It posts the bitmap back to the main thread, where show adds an ImageView and
 * reports loaded and impression. The listener hears no-fill when there is no url and a render
 * error when the download gives no bitmap. destroyAdsPartner clears mAdsData, so a download still
 * running ends without effect, because show and the click handler both return early on null data.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.TrackingSender;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad server's own banner: its image (the size's banner image, else the ad's image) fills the view; a tap opens
 * the ad's landing page.
 */
public final class ZAdsDorrivoNativeBanner extends ZAdsPartnerBannerAbstract {
    private static final String TAG = "ZAdsDorrivoNativeBanner";

    /**
     * Bound to the main looper, because the bitmap is fetched on a worker thread but views may
     * only be changed on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ZAdsBannerSize mAdsSize = null;
    private AdsConfig mAdsData = null;
    private String mAdsContentId = "";
    private ImageView mImageView = null;

    public ZAdsDorrivoNativeBanner(Context context, ZAdsBannerSize size, int width, int height, AdsConfig data,
                                   String contentId) {
        super(context);
        this.mAdsSize = size;
        this.mAdsWidth = width;
        this.mAdsHeight = height;
        this.mAdsData = data;
        this.mAdsContentId = contentId == null ? "" : contentId;
        // A width or height of 0 or less falls back to LayoutSizes.MATCH_PARENT; for example,
        // width 0 with height 250 gives MATCH_PARENT by 250.
        setLayoutParams(new RelativeLayout.LayoutParams(width > 0 ? width : LayoutSizes.MATCH_PARENT,
                height > 0 ? height : LayoutSizes.MATCH_PARENT));
    }

    @Override
    public void loadAdsPartner() {
        // bannerUrl wins over imageUrl even when imageUrl is also set. An empty or missing choice
        // fails as no fill before any thread starts.
        final String url = mAdsData == null ? null
                : mAdsData.bannerUrl != null ? mAdsData.bannerUrl : mAdsData.imageUrl;
        if (url == null || url.length() == 0) {
            if (mAdsListener != null)
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
            return;
        }
        // The download runs off the main thread, and show is posted with its result, null
        // included, so a failed download is also reported there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(bitmap);
                    }
                });
            }
        }, TAG).start();
    }

    private void show(Bitmap bitmap) {
        // Null after destroyAdsPartner, so a download finishing after destroy is dropped here
        // without a callback.
        if (mAdsData == null)
            return;
        if (bitmap == null) {
            if (mAdsListener != null)
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            return;
        }
        mImageView = new ImageView(getContext());
        // FULL_PAGE fits the whole image inside the view; other sizes crop it to fill the view.
        mImageView.setScaleType(mAdsSize == ZAdsBannerSize.FULL_PAGE ? ImageView.ScaleType.FIT_CENTER
                : ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageBitmap(bitmap);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsData == null)
                    return;
                // The landing page opens through TrackingSender before the listener hears the
                // click.
                TrackingSender.getInstance().openUrl(mAdsData.clickUrl);
                if (mAdsListener != null)
                    mAdsListener.onClicked();
            }
        });
        addView(mImageView, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
        if (mAdsListener != null) {
            // Impression is reported together with loaded, as soon as the image is added to the
            // view.
            mAdsListener.onLoaded();
            mAdsListener.onImpression();
        }
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts bound each phase separately, at 10 seconds each.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null, which show reports as a render error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and that also becomes a render
            // error.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Dorrivo.e(TAG, "download " + url, e);
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * A static image has nothing to pause or resume.
     */
    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    @Override
    public void destroyAdsPartner() {
        // Removes the image and drops the data and listener, so no further callbacks go out.
        removeAllViews();
        mImageView = null;
        mAdsData = null;
        mAdsListener = null;
    }
}
