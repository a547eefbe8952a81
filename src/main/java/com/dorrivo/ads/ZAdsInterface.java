/*
 * Declares five package-internal lifecycle callbacks, from start through destroy.
 */
package com.dorrivo.ads;

interface ZAdsInterface {

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

}
