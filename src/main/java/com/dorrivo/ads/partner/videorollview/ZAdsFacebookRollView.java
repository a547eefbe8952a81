/*
 * Plays a video ad from the Facebook Audience Network inside this view. Ad details come from a
 * VAST document whose media file URL serves as the placement id. loadAdsPartner fetches the VAST,
 * creates a hidden InstreamVideoAdView and adds the overlays; playAdsPartner reveals them once the
 * SDK reports the ad loaded. SDK callbacks and the skip button both report to the partner listener
 * and fire VAST tracking URLs through onAdsVastEvent. mVastModel, mAdView and the skip counter
 * fields are shared across these steps and released in dismissAdsPartner.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.manager.IdGenerator;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.util.TrackingSender;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.ui.LayoutSizes;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own InstreamVideoAdListener, so SDK load, click, completion and error callbacks
 * arrive on this instance.
 */
public class ZAdsFacebookRollView extends ZAdsPartnerRollAbstract implements InstreamVideoAdListener {
  
  private static final String TAG = "ZAdsFacebookRollView";
  /**
   * Fraction of the smaller screen side used for the loading spinner's size, e.g. 1080x1920 px
   * gives 1080 * 0.15 = 162 px square.
   */
  private static final double SKIP_INFO_SCALE = 0.15;
  /**
   * Playback moments that onAdsVastEvent maps to groups of VAST tracking URLs.
   */
  enum FacebookAdEvent {
    STARTED,
    COMPLETED,
    CLOSED,
    CLICKED
  }
  
  /**
   * Whole seconds counted by the skip runnable; seconds left before skipping equal skipOffset
   * minus this.
   */
  private int mSkipDuration = 0;
  /**
   * Null until the VAST load succeeds, and while it is null onAdsVastEvent sends nothing.
   */
  private VastAd mVastModel = null;
  private AdsConfig mAdsData = null;
  /**
   * Created only inside the VAST success callback, so it stays null if VAST loading fails.
   */
  private InstreamVideoAdView mAdView = null;
  /**
   * The handler and runnable are created on first use in startSkipCounter, reused for every tick,
   * and cancelled in dismissAdsPartner.
   */
  private Handler mAdsSkipHandler = null;
  private Runnable mAdsSkipRunnable = null;
  private View mAdsCountDownPanel = null;
  private TextView mAdsCountDownText = null;
  private View mAdsSkipButtonPanel = null;
  private RelativeLayout mLoadingLayout = null;
  /**
   * Passed along with every batch of tracking URLs sent by onAdsVastEvent.
   */
  private String mAdsContentId = "";
  
  /**
   * Only stores the config and content id; nothing loads until loadAdsPartner is called.
   */
  public ZAdsFacebookRollView(Context pContext, AdsConfig pAdsData, String pContentId) {
    super(pContext);
    try {
      this.mAdsData = pAdsData;
      this.mAdsContentId = pContentId;
      setBackgroundColor(Color.BLACK);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "ZAdsFacebookRollView", ex);
    }
  }
  
  @Override
  public void loadAdsPartner() {
    super.loadAdsPartner();
    
    try {
      // Loading runs asynchronously, so success or failure is reported later through the listener
      // methods below.
      VastLoader.getInstance().load(this.mAdsData.vastUrl, new VastLoader.VastLoadListener() {
        
        @Override
        public void onError(int pErrorCode) {
          // Any VAST error code becomes the same onFailed call; exceptions thrown by the listener
          // are swallowed.
          try {
            if(mAdsPartnerListener != null) {
              mAdsPartnerListener.onFailed();
            }
          } catch(Exception ex) {}
        }
        
        @Override
        public void onCompleted(VastAd pVastModel) {
          try {
            mVastModel = pVastModel;
            // The VAST must be valid for this context and carry a media file URL; otherwise the
            // partner listener gets onFailed.
            if(mVastModel != null && mVastModel.isValid(mAdsContext)) {
              String adSourceId = mVastModel.getMediaFile(mAdsContext).getUrl();
              if(adSourceId != null && adSourceId.length() != 0) {
                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                // AdSize is given in dp, so the measured pixel size is converted, e.g. 1080x608 px
                // at density 3 becomes 360x202 dp.
                mAdView = new InstreamVideoAdView(mAdsContext, adSourceId, new AdSize(pxToDP(getMeasuredWidth()), pxToDP(getMeasuredHeight())));
                mAdView.setAdListener(ZAdsFacebookRollView.this);
                // Stays invisible until playAdsPartner; loadAd reports back through onAdLoaded or
                // onError.
                mAdView.setVisibility(View.INVISIBLE);
                mAdView.loadAd();
                // The ad view is added before the loading layer and panels, so those later
                // children are drawn on top of it.
                addView(mAdView);
                
                mLoadingLayout = buildLoadingLayout();
                // Panels exist only for skippable ads with a positive offset; the null checks keep
                // a repeated load from adding second copies.
                if(mAdsData.skippable && mAdsData.skipOffset > 0) {
                  if(mAdsCountDownPanel == null) {
                    mAdsCountDownPanel = buildCountDownPanel();
                  }
                  // Shows the full wait before counting starts, e.g. skipOffset 5 with
                  // mSkipDuration 0 shows 5.
                  mAdsCountDownText.setText("Bỏ qua quảng cáo sau " + (mAdsData.skipOffset - mSkipDuration) + " giây");
                  if(mAdsSkipButtonPanel == null) {
                    mAdsSkipButtonPanel = buildSkipButtonPanel();
                  }
                }
              } else {
                if(mAdsPartnerListener != null) {
                  mAdsPartnerListener.onFailed();
                }
              }
            } else {
              if(mAdsPartnerListener != null) {
                mAdsPartnerListener.onFailed();
              }
            }
          } catch(Exception ex) {
            if(mAdsPartnerListener != null) {
              mAdsPartnerListener.onFailed();
            }
          }
        }
      });
    } catch(Exception ex) {
      Dorrivo.e(TAG, "loadAdsPartner", ex);
    }
  }
  
  @Override
  public void playAdsPartner() {
    super.playAdsPartner();
    
    try {
      if(mAdView != null && mAdView.isAdLoaded()) {
        
        if(mAdsData.skippable && mAdsData.skipOffset > 0) {
          startSkipCounter();
        }
        
        if(mAdsPartnerListener != null) {
          mAdsPartnerListener.onStarted();
        }
        
        mLoadingLayout.setVisibility(View.GONE);
        // The count-down panel only exists for skippable ads
        if(mAdsCountDownPanel != null) {
          mAdsCountDownPanel.setVisibility(View.VISIBLE);
        }
        mAdView.setVisibility(View.VISIBLE);
        mAdView.show();
        onAdsVastEvent(FacebookAdEvent.STARTED);
      }
    } catch(Exception ex) {
      Dorrivo.e(TAG, "playAdsPartner", ex);
    }
  }
  
  @Override
  public void pauseAdsPartner() {
    super.pauseAdsPartner();
    
    try {
      Dorrivo.e(TAG, "pauseAdsPartner");
    } catch(Exception ex) {
      Dorrivo.e(TAG, "pauseAdsPartner", ex);
    }
  }

  @Override
  public void resumeAdsPartner() {
    super.resumeAdsPartner();
    
    try {
      Dorrivo.e(TAG, "resumeAdsPartner");
    } catch(Exception ex) {
      Dorrivo.e(TAG, "resumeAdsPartner", ex);
    }
  }
  
  @Override
  public void dismissAdsPartner() {
    super.dismissAdsPartner();
    
    try {
      if(mAdsSkipHandler != null && mAdsSkipRunnable != null) {
        mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
      }
      if(mAdView != null) {
        mAdView.destroy();
      }
      removeAllViews();
    } catch(Exception ex) {
      Dorrivo.e(TAG, "dismissAdsPartner", ex);
    }
  }

  @Override
  public void onAdLoaded(Ad ad) {
    try {
      Dorrivo.e(TAG, "onAdLoaded");
      if(mAdsPartnerListener != null) {
        mAdsPartnerListener.onLoaded();
      }
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onAdLoaded", ex);
    }
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    try {
      Dorrivo.e(TAG, "onLoggingImpression");
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onLoggingImpression", ex);
    }
  }
  
  @Override
  public void onAdClicked(Ad ad) {
    try {
      if(mAdsPartnerListener != null) {
        mAdsPartnerListener.onClicked();
      }
      onAdsVastEvent(FacebookAdEvent.CLICKED);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onAdClicked", ex);
    }
  }

  @Override
  public void onAdVideoComplete(Ad ad) {
    try {
      if(mAdsPartnerListener != null) {
        mAdsPartnerListener.onCompleted();
      }
      onAdsVastEvent(FacebookAdEvent.COMPLETED);
      onAdsVastEvent(FacebookAdEvent.CLOSED);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onAdVideoComplete", ex);
    }
  }

  @Override
  public void onError(Ad ad, AdError pAdError) {
    try {
      if(mAdsPartnerListener != null) {
        mAdsPartnerListener.onFailed();
      }
      Dorrivo.e(TAG, "onError: " + pAdError.getErrorMessage());
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onError", ex);
    }
  }
  
  /**
   * Divides by screen density and truncates toward zero, e.g. 1080 px at density 2.75 gives 392
   * dp; returns 0 if the lookup throws.
   */
  private int pxToDP(int pixel) {
    int dp = 0;
    try {
      dp = (int) (pixel / getResources().getDisplayMetrics().density);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "pxToDP", ex);
    }
    return dp;
  }
  
  // Collects the VAST tracking URLs for the given event and sends them
  private void onAdsVastEvent(FacebookAdEvent pEvent) {
    // STARTED merges impression, creativeView and start URLs; CLICKED merges the click-through and
    // click trackers; COMPLETED and CLOSED take the single matching list.
    try {
      if(mVastModel != null) {
        HashMap<VastEvent, List<String>> trackers = null;
        List<String> impressionTrackers = null;
        String clickUrl = null;
        List<String> clickTrackers = null;
        // The getters run in order, so a throw keeps whatever was read before it, e.g. a missing
        // VideoClicks block still leaves trackers and impressions set.
        try {
          trackers = mVastModel.getTrackingEvents();
          impressionTrackers = mVastModel.getImpressions();
          clickUrl = mVastModel.getVideoClicks().getClickThrough();
          clickTrackers = mVastModel.getVideoClicks().getClickTrackings();
        } catch(Exception ex) {
          Dorrivo.e(TAG, "onAdsVastEvent", ex);
        }
        List<String> results = new ArrayList<String>();
        switch(pEvent) {
          case STARTED : {
            if(impressionTrackers != null && impressionTrackers.size() != 0) {
              results.addAll(impressionTrackers);
            }
            List<String> creativeTrackers = trackers.get(VastEvent.creativeView);
            if(creativeTrackers != null && creativeTrackers.size() != 0) {
              results.addAll(creativeTrackers);
            }
            List<String> startTrackers = trackers.get(VastEvent.start);
            if(startTrackers != null && startTrackers.size() != 0) {
              results.addAll(startTrackers);
            }
            break;
          }
          case COMPLETED : {
            // Replaces the list with the map's own entry, which may be null; the check below then
            // skips sending.
            results = trackers.get(VastEvent.complete);
            break;
          }
          case CLICKED : {
            // The click-through URL is sent the same way as the tracking URLs, not opened.
            if(clickUrl != null && clickUrl.length() != 0) {
              results.add(clickUrl);
            }
            if(clickTrackers != null && clickTrackers.size() != 0) {
              results.addAll(clickTrackers);
            }
            break;
          }
          case CLOSED : {
            results = trackers.get(VastEvent.close);
            break;
          }
          default : {
            break;
          }
        }
        if(results != null && results.size() != 0) {
          TrackingSender.getInstance().sendTracking(results, mAdsContentId);
        }
      }
    } catch(Exception ex) {
      Dorrivo.e(TAG, "onAdsVastEvent", ex);
    }
  }
  
  /**
   * Shows the seconds left and posts one tick a second later; each tick adds a second and calls
   * back here until the offset is reached. With skipOffset 3 the text reads 3, 2, 1, and the third
   * tick hides the count-down panel and shows the skip button.
   */
  private void startSkipCounter() {
    try {
      if(mAdsSkipHandler == null) {
        mAdsSkipHandler = new Handler();
      } else if(mAdsSkipRunnable != null) {
        mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
      }
      mAdsCountDownText.setText("Bỏ qua quảng cáo sau " + (mAdsData.skipOffset - mSkipDuration) + " giây");
      // A single runnable is built once and posted again on each tick.
      if(mAdsSkipRunnable == null) {
        mAdsSkipRunnable = new Runnable() {
          @Override
          public void run() {
            mSkipDuration = mSkipDuration + 1;
            if(mSkipDuration < mAdsData.skipOffset) {
              startSkipCounter();
            } else {
              if(mAdsCountDownPanel != null) {
                mAdsCountDownPanel.setVisibility(View.GONE);
              }
              if(mAdsSkipButtonPanel != null) {
                mAdsSkipButtonPanel.setVisibility(View.VISIBLE);
              }
            }
          }
        };
      }
      mAdsSkipHandler.postDelayed(mAdsSkipRunnable, 1000);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "startSkipCounter", ex);
    }
  }
  
  /**
   * Builds a full-size black layer with a centred spinner and adds it to this view; returns null
   * if building throws.
   */
  private RelativeLayout buildLoadingLayout() {
    RelativeLayout vInfo = null;
    try {
      RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
      int iSize = (int) (Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)) * SKIP_INFO_SCALE);
      RelativeLayout.LayoutParams vInfoParams = new RelativeLayout.LayoutParams(iSize, iSize);
      vInfoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      vInfo = new RelativeLayout(mAdsContext);
      vInfo.setLayoutParams(containerParams);
      vInfo.setBackgroundColor(Color.BLACK);
      ProgressBar progressBar = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
      // MULTIPLY tints the default spinner drawable with the given ARGB color.
      progressBar.getIndeterminateDrawable().setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
      progressBar.setLayoutParams(vInfoParams);
      vInfo.addView(progressBar);
      addView(vInfo, containerParams);
    } catch(Exception ex) {
      Dorrivo.e(TAG, "buildLoadingLayout", ex);
    }
    return vInfo;
  }
  
  /**
   * Builds the bottom-right count-down panel, hidden until playAdsPartner. It also sets
   * mAdsCountDownText, which loadAdsPartner and startSkipCounter write to.
   */
  private LinearLayout buildCountDownPanel() {
    LinearLayout vInfo = null;
    try {
      RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
      panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      panelParams.setMargins(0,  ActivityHolder.dpToPx(mAdsContext, 0), 0, ActivityHolder.dpToPx(mAdsContext, 10));
      GradientDrawable gd = new GradientDrawable();
      gd.setColor(Color.parseColor("#333333"));
      vInfo = new LinearLayout(mAdsContext);
      vInfo.setLayoutParams(panelParams);
      vInfo.setVisibility(View.INVISIBLE);
      vInfo.setOrientation(LinearLayout.HORIZONTAL);
      // setBackground exists only from API 16; older devices use the deprecated setter.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        vInfo.setBackground(gd);
      } else {
        vInfo.setBackgroundDrawable(gd);
      }
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
      mAdsCountDownText = new TextView(mAdsContext);
      mAdsCountDownText.bringToFront();
      mAdsCountDownText.setId(IdGenerator.generateId());
      mAdsCountDownText.setLayoutParams(textParams);
      mAdsCountDownText.setTextColor(Color.WHITE);
      mAdsCountDownText.setPadding(ActivityHolder.dpToPx(mAdsContext, 24), ActivityHolder.dpToPx(mAdsContext, 16), ActivityHolder.dpToPx(mAdsContext, 24), ActivityHolder.dpToPx(mAdsContext, 16));
      vInfo.addView(mAdsCountDownText, textParams);
      addView(vInfo, panelParams);
    } catch(Exception ex) {
    }
    return vInfo;
  }
  
  /**
   * Uses the same placement as the count-down panel so the two swap in place; it stays hidden
   * until the skip counter reaches the offset.
   */
  private LinearLayout buildSkipButtonPanel() {
    LinearLayout vInfo = null;
    try {
      RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
      panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      panelParams.setMargins(0,  ActivityHolder.dpToPx(mAdsContext, 0), 0, ActivityHolder.dpToPx(mAdsContext, 10));
      GradientDrawable gd = new GradientDrawable();
      gd.setColor(Color.parseColor("#333333"));
      vInfo = new LinearLayout(mAdsContext);
      vInfo.setLayoutParams(panelParams);
      vInfo.setVisibility(View.INVISIBLE);
      vInfo.setOrientation(LinearLayout.HORIZONTAL);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        vInfo.setBackground(gd);
      } else {
        vInfo.setBackgroundDrawable(gd);
      }
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
      TextView iconText = new TextView(mAdsContext);
      iconText.bringToFront();
      iconText.setId(IdGenerator.generateId());
      iconText.setLayoutParams(textParams);
      iconText.setTextColor(Color.parseColor("#dedede"));
      iconText.setPadding(ActivityHolder.dpToPx(mAdsContext, 24), ActivityHolder.dpToPx(mAdsContext, 16), ActivityHolder.dpToPx(mAdsContext, 14), ActivityHolder.dpToPx(mAdsContext, 16));
      iconText.setText("Bỏ qua quảng cáo");
      // Skipping is reported as completion: listener onCompleted, then the complete and close
      // trackers, then the view tears itself down.
      vInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View pView) {
          try {
            if(mAdsPartnerListener != null) {
              mAdsPartnerListener.onCompleted();
            }
            onAdsVastEvent(FacebookAdEvent.COMPLETED);
            onAdsVastEvent(FacebookAdEvent.CLOSED);
            dismissAdsPartner();
          } catch(Exception ex) {
          }
        }
      });
      vInfo.addView(iconText, textParams);
      Drawable skipDrawable = null;
      try {
        // The icon is read from a file under the configured resource path; if it cannot be loaded,
        // the panel shows text only.
        skipDrawable = Drawable.createFromPath(ConfigManager.getInstance().getResourcePath() + "ic_skip.png");
      } catch(Exception ex) {}
      if(skipDrawable != null) {
        LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(ActivityHolder.dpToPx(mAdsContext, 16), ActivityHolder.dpToPx(mAdsContext, 16));
        skipParams.gravity = Gravity.CENTER_VERTICAL;
        skipParams.setMargins(0, 0, ActivityHolder.dpToPx(mAdsContext, 18), 0);
        ImageView imageView = new ImageView(mAdsContext);
        imageView.setLayoutParams(skipParams);
        imageView.setImageDrawable(skipDrawable);
        vInfo.addView(imageView, skipParams);
      }
      addView(vInfo, panelParams);
    } catch(Exception ex) {
    }
    return vInfo;
  }
}
