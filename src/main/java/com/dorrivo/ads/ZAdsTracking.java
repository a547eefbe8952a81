/*
 * Sends ad inventory ids to the tracking sender, each marked with false, through one lazily
 * created instance. The public methods log any exception instead of passing it on, and the private
 * workers are synchronized on the instance so one batch is sent without interleaving.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.util.TrackingSender;

import java.util.ArrayList;

public class ZAdsTracking {

  private static final String TAG = ZAdsTracking.class.getSimpleName();

  private static ZAdsTracking mInstance;

  public static ZAdsTracking getInstance() {
    // Created on the first call; later calls return the same object.
    if (mInstance == null) {
      mInstance = new ZAdsTracking();
    }

    return mInstance;
  }

  private ZAdsTracking() {

  }

  /**
   * Reports each of the given ad inventories as present.
   *
   * @param inventoryId list of inventories id
   */

  public void haveAdsInventory(ArrayList<String> inventoryId) {
    try {
      checkIfHaveInventory(inventoryId);
    } catch (Exception ex) {
      Dorrivo.e(TAG, "haveAdsInventory", ex);
    }
  }

  public void haveAdsInventory(String inventoryId) {
    try {
      checkIfHaveInventory(inventoryId);
    } catch (Exception ex) {
      Dorrivo.e(TAG, "haveAdsInventory", ex);
    }
  }

  private synchronized void checkIfHaveInventory(ArrayList<String> inventoryId) {
    // A null list sends nothing, but null elements inside a list are still passed on.
    if (inventoryId == null) return;
    try {
      for (String data: inventoryId) {
        // An exception ends the loop, so for ids a, b, c, a failure on b leaves c unsent.
        TrackingSender.getInstance().trackInventory(data, false);
      }
    } catch (Exception ex) {
      Dorrivo.e(TAG, "checkIfHaveInventory", ex);
    }
  }

  private synchronized void checkIfHaveInventory(String inventoryId) {
    try {
      // No null check here, so a null id goes straight to the sender.
      TrackingSender.getInstance().trackInventory(inventoryId, false);
    } catch (Exception ex) {
      Dorrivo.e(TAG, "checkIfHaveInventory", ex);
    }
  }
}
