/*
 * Callbacks for a VAST ad's lifecycle (load, impression, error, playback events and clicks), most
 * of them passing an associated list of strings.
 */
package com.dorrivo.listener;

import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;

import java.util.List;

public interface VastListener
{
	public void onVastLoadFinished(VastAd vastAd);

	public void onVastImpression(List<String> list);

	public void onVastError(String url, List<String> list);

	public void onVastEvent(VastEvent vastEvent, List<String> list);

	public void onVastClick(String url, List<String> list);
}
