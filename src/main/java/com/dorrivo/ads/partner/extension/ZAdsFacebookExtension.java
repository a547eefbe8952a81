/*
 * Supplies a Facebook Audience Network bidder token through a lazily created singleton. The latest
 * token is kept in a static field and in a private SharedPreferences file named by TAG.
 * getBiddingToken returns the in-memory token when it is set. Otherwise it returns whatever was
 * persisted earlier, possibly null, and starts a GetExtendDataTask to fetch a fresh token. The
 * task initializes AudienceNetworkAds on the calling thread, then fetches the token in the
 * background and stores any non-empty result in both places. Starting and running the fetch are
 * both gated on AdConfig.AdSettings2.showProgress and Dorrivo.isSupport("facebook").
 */
package com.dorrivo.ads.partner.extension;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorrivo.Dorrivo;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.helper.AudioFocusController;
import com.dorrivo.util.AdConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

public class ZAdsFacebookExtension {
    public static final String TAG = "ZAdsFacebookExtension";

    private static String mBiddingToken = null;

    private static ZAdsFacebookExtension mInstance = null;
    private Context mContext = null;
    private SharedPreferences mPreferences = null;

    private ZAdsFacebookExtension (Context context) {
        try {
            mContext = context;
            initPrefCache ();
        }
        catch (Exception ex) {
        	Dorrivo.e(TAG, "ZAdsFacebookExtension", ex);
        }
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public static ZAdsFacebookExtension getInstance (Context context) {
        if (mInstance == null) {
            mInstance = new ZAdsFacebookExtension (context);
        }
        return mInstance;
    }

	public String getBiddingToken () {
	    String token = null;
		try {
	        // While no token is in memory, each call reads the persisted value and starts another
	        // fetch, so the token fetched now is only returned by a later call.
	        if (mBiddingToken == null || mBiddingToken.length() == 0) {
	            token = getBiddingTokenFromPrefCache();
                initBiddingToken();
	        }
	        else {
	            token = mBiddingToken; 
	        }
	    }
		catch (Exception ex) {
	    	Dorrivo.e(TAG, "getBiddingToken", ex);
	    }	    
	    return token;
	}
	
	private void initPrefCache () {
	    try {
	        if (mPreferences == null) {
			    // The preferences file is opened once with MODE_PRIVATE and then reused.
			    mPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	    	}
	    }
	    catch (Exception ex) {
	    	Dorrivo.e(TAG, "initPrefCache", ex);
	    }	    

	}
	
	private String getBiddingTokenFromPrefCache() {
	    String token = null;
		try {
		    initPrefCache();
		    
		    // Returns null when no token has ever been stored.
		    token = mPreferences.getString("FB_BIDDING_TOKEN", null);
	    }
		catch (Exception ex) {
	    	Dorrivo.e(TAG, "getBiddingTokenFromCache", ex);
	    }	    

	    return token;
	}
	
	private boolean setBiddingTokenToPrefCache(String token) {
	    boolean result = false;
		try {
            initPrefCache();
    	    
		    // commit() writes synchronously and returns whether it succeeded; it runs inside the
		    // background task.
		    result = mPreferences.edit().putString("FB_BIDDING_TOKEN", token).commit();
	    }
		catch (Exception ex) {
	    	Dorrivo.e(TAG, "setBiddingTokenToPrefCache", ex);
	    }	    
	    
	    return result;
	}
	
	private void initBiddingToken () {
	    try {
	        if (AdConfig.AdSettings2.showProgress && Dorrivo.isSupport("facebook")) {
	            GetExtendDataTask getExtendDataTask = new GetExtendDataTask ();
	            // When ActivityHolder.hasHoneycomb() is true, the task goes to the shared
	            // THREAD_POOL_EXECUTOR; otherwise it uses plain execute().
	            if (ActivityHolder.hasHoneycomb()) {
	                getExtendDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            }
	            else {
	                getExtendDataTask.execute();
	            }
	        }
	    }
	    catch (Exception e) {
	    	Dorrivo.e(TAG, "initBiddingToken", e);
	    }
	}

    private class GetExtendDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
            	// The gating conditions are rechecked here and in doInBackground, since they are
            	// read again when the task actually runs.
            	if (AdConfig.AdSettings2.showProgress && Dorrivo.isSupport("facebook")) {
            		AudienceNetworkAds.initialize(mContext);
            	}
            }
            catch (Exception ex) {
            	Dorrivo.e(TAG, "onPreExecute", ex);
            }
        }  

        @Override
        protected Void doInBackground(Void... params) {
            try {
            	if (AdConfig.AdSettings2.showProgress && Dorrivo.isSupport("facebook")) {
                    // BidderTokenProvider is called only when AudioFocusController.hasClass
                    // reports the class as present.
                    if (AudioFocusController.hasClass("com.facebook.ads.BidderTokenProvider")) {
            	    	mBiddingToken = BidderTokenProvider.getBidderToken(mContext);
                        // Null or empty results are not persisted, so a token saved earlier
                        // survives a failed fetch.
                        if (mBiddingToken != null && mBiddingToken.length() != 0) {
                            setBiddingTokenToPrefCache(mBiddingToken);
                        }
                    }
                }
            }
            catch (Exception e) {
            	Dorrivo.e(TAG, "doInBackground", e);
            }

            return null;
        }
    }
}
