/*
 * Shows a Smaato banner inside a white full-size RelativeLayout and reports the outcome to the
 * inherited mAdsListener. The constructor only stores the size, dimensions and AdObject and builds
 * the root layout. Nothing is requested until loadAdsPartner parses adUnitId into a network id and
 * an ad space id, configures a BannerView, attaches its listeners and starts an asynchronous load.
 * SDK callbacks become onFailed, onLoaded, onImpression, onClicked and onInteracted.
 * destroyAdsPartner detaches the views, destroys the BannerView and drops the data and listener,
 * so later callbacks report nothing to the caller.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.smaato.soma.BannerView;
import com.smaato.soma.BannerStatus;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;

public final class ZAdsSmaatoGraphicBanner extends ZAdsPartnerBannerAbstract {
	private static final String TAG = "ZAdsSmaatoGraphicBanner";
    /**
     * Outer container added to this view; it holds the BannerView centered within it.
     */
    private RelativeLayout mRootLayout = null;
    private BannerView mAdsView = null;

    private ZAdsBannerSize mAdsSize = null;
    private AdObject mAdsData = null;

	/**
	 * If ads is null, reading mAdsData.adUnitId throws, the catch swallows it and the root layout
	 * is never created.
	 */
	public ZAdsSmaatoGraphicBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdObject ads) {
		super(context);

        try {
            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;
            mAdsSize = adsSize;
            mAdsData = ads;
			mAdsData.adUnitId = mAdsData.adUnitId;
            
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            mRootLayout.setBackgroundColor(Color.WHITE);
        }
        catch (Exception e) {
        }
	}
	
	@Override
	public void loadAdsPartner() {
        try {
        	// A null AdObject or a null or empty adUnitId reports AD_RENDER_ERROR to the listener
        	// instead of loading.
        	if (mAdsData != null && mAdsData.adUnitId != null && mAdsData.adUnitId.length() != 0) {
                // expected format: "<networkId>/<adSpaceId>"
                String[] arrSmaato = mAdsData.adUnitId.split("/");
                // String.split drops trailing empty parts, so "123/" gives one element and fails
                // here, as does "1/2/3" with three; both report AD_RENDER_ERROR.
                if (arrSmaato != null && arrSmaato.length == 2) {
                	String smaatoNetworkId = arrSmaato[0];
                	String smaatoAdSpaceId = arrSmaato[1];
                	
                	// -1 marks an id that failed to parse, so the range check below rejects it.
                	long networkId = -1;
                	long adSpaceId = -1;
                	
                	// For "123/ab", networkId becomes 123, then parsing "ab" throws and is logged,
                	// and adSpaceId stays -1.
                	try {
                		networkId = Long.valueOf(smaatoNetworkId);
                		adSpaceId = Long.valueOf(smaatoAdSpaceId);
                	}
                	catch (Exception e) {
                		Dorrivo.e(TAG, "loadAdsPartner", e);
                	}
                	
                	// Negative values, whether parsed as in "-5/7" or left at -1, skip the load
                	// and report AD_RENDER_ERROR.
                	if (networkId >= 0 && adSpaceId >= 0) {
                		mAdsView = new BannerView(Dorrivo.SharedContext);
                		mAdsView.getAdSettings().setPublisherId(networkId);
                        mAdsView.getAdSettings().setAdspaceId(adSpaceId);
                        // The requested creative dimension is fixed to MEDIUMRECTANGLE.
                        mAdsView.getAdSettings().setAdDimension(AdDimension.MEDIUMRECTANGLE);

                        // These parameters size this partner view itself. They use the given width
                        // and height when both are positive and otherwise fill the parent,
                        // centered either way.
                        RelativeLayout.LayoutParams layoutAdsParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                        if (mAdsWidth > 0 && mAdsHeight > 0) {
                        	layoutAdsParams = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
                        }
                        layoutAdsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setLayoutParams(layoutAdsParams);
                        
                        mAdsView.addAdListener(new AdListenerInterface() {

                            @Override
                            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface ad) {
                                try {
                                	// An ERROR status is reported as AD_NO_FILL_ERROR, and the
                                	// BannerView is destroyed.
                                	if (ad.getStatus() == BannerStatus.ERROR) {
                    	            	if (mAdsListener != null) {
                	  	      	        	mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                	  	        	    }
                    	            	
                    	            	if (mAdsView != null) {
                    	            		mAdsView.destroy();
                    	            	}
                    	            	
                    	            	Dorrivo.e(TAG, "onReceiveAd");
                                	}
                                	else {
                                		// A successful receive reports load and then impression
                                		// together, because no separate impression callback is
                                		// wired.
                                		if (mAdsListener != null) {
                                			mAdsListener.onLoaded();
                                			mAdsListener.onImpression();
                	  	      	    	}
                    	            }
                                }
                                catch (Exception e) {
                                }
                            }
                        });
                        
                        mAdsView.setBannerStateListener(new BannerStateListener() {
    	                    @Override
    	                    public void onWillOpenLandingPage(BaseView bannerView) {
    	                    	try {
    	                    		if (mAdsListener != null) {
    	                    			mAdsListener.onClicked();
    	                    			mAdsListener.onInteracted();
    	                    	    }
    	                    	}
    	                    	catch (Exception e) {
    	                        }
    	                    }

    	                    @Override
    	                    public void onWillCloseLandingPage(BaseView bannerView) {

    	                    }
    	                });

                        // The load is requested before the view is attached to mRootLayout and to
                        // this view; results arrive through the listeners registered above.
                        mAdsView.asyncLoadNewBanner();
                        
                        // The BannerView spans the container width, takes its own content height
                        // and is centered.
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
                        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mAdsView.setLayoutParams(layoutParams2);

                        mRootLayout.addView(mAdsView, layoutParams2);
                        
                        // mRootLayout is added to this view only when configuration succeeds, so a
                        // failed configuration leaves this view empty.
                        addView(mRootLayout);
                	}
                	else {
                		if (mAdsListener != null) {
      	      	        	mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
      	        	    }
                	}
                }
                else {
                	if (mAdsListener != null) {
  	      	        	mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
  	        	    }
                }
        	}
        	else {
            	if (mAdsListener != null) {
  	      	        mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
  	        	}
             }
	    }
	    catch (Exception e) {
	    }
	}

	/**
	 * Pause and resume are no-ops here; the BannerView is not told about lifecycle changes.
	 */
	@Override
	public void pauseAdsPartner() {

	}

	@Override
	public void resumeAdsPartner() {

	}

	@Override
	public void destroyAdsPartner() {
		try {
			// Views are detached first, so the BannerView is out of the hierarchy before it is
			// destroyed.
			removeAllViews();

            if (mAdsView != null) {
            	mAdsView.destroy();
                mAdsView = null;
            }
            
            // Clearing the listener keeps any later SDK callback from reaching the caller.
            mAdsData = null;
            mAdsListener = null;
		}
        catch (Exception e) {
        }
	}
}
