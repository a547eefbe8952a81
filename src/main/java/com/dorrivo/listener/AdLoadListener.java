/*
 * Callbacks ending an ad load, either successfully or with an integer error code.
 */
package com.dorrivo.listener;

public interface AdLoadListener
{
	public void onAdsLoadFinished();

	public void onAdsLoadFailed(int errorCode);
}
