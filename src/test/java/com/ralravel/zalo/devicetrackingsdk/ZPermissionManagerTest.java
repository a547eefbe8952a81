/*
 * Checks that ZPermissionManager.isPermissionGranted answers according to the context's permission
 * state. Robolectric's shadow Application grants one permission and denies another.
 */
package com.ralravel.zalo.devicetrackingsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZPermissionManagerTest {

	@Test
	public void answersAsThePermissionsAreGrantedOrDenied() {
		Application app = RuntimeEnvironment.getApplication();
		// Both the grant and the denial go through the shadow, so the answers come from this setup
		// and not from the manifest.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(ZPermissionManager.isPermissionGranted(app, Manifest.permission.READ_PHONE_STATE));
		assertFalse(ZPermissionManager.isPermissionGranted(app, Manifest.permission.ACCESS_FINE_LOCATION));
	}
}
