/*
 * Callbacks reporting an ad's completion, closing, or failure with a message.
 */
package com.dorrivo.listener;

public interface AdActionListener
{
	public void onAdComplete();

	public void onAdClose();

	public void onAdError(String message);
}
