/*
 * Delivers video-suite ads as a single ObjectLists, or reports that there are none.
 */
package com.dorrivo.listener;

import com.dorrivo.model.ObjectLists;

public interface VideoSuiteAdListener
{
	public void onVideoSuiteAdsShow(ObjectLists objectLists);

	public void onEmptyAdsToShow();
}
