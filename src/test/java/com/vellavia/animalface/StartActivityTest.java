/*
 * Drives StartActivity under Robolectric and checks where its buttons, back key and push setup
 * lead. Each test builds activities through start() and then reads what their shadows recorded:
 * started intents, the latest dialog or toast, and shared preferences. Several start() calls in
 * one test share one application, so a later activity sees what an earlier one stored, and the
 * rating and push tests depend on that. The push tests make the services package appear installed
 * and then wait on mRegisterTask through awaitReport.
 */
package com.vellavia.animalface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private StartActivity start() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be tapped at once.
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@Test
	public void cameraOpensMainInCameraMode() {
		StartActivity start = start();
		Device.tap(start, "Camera");
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// MainActivity is started with flags 18 from the camera, and with 19 from a gallery pick
		// in the next test.
		assertEquals(18, intent.getFlags());
	}

	@Test
	public void galleryPickOpensMainInGalleryModeAndAPickWithNoUriToasts() {
		StartActivity start = start();
		Device.tap(start, "Gallery");
		Intent pick = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An OK result without data must only toast; nothing is started.
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals("error please try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(19, intent.getFlags());
		assertEquals(picked, WorkSpace.currentSelectPhotoUri);
	}

	@Test
	public void backAsksForARatingUntilRatedInAStore() {
		StartActivity later = start();
		later.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Me", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the click queued on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());

		StartActivity noStore = start();
		// Makes startActivity fail when nothing handles the intent, as when no store app is
		// installed; back must still finish and must not count as rated.
		shadowOf(noStore.getApplication()).checkActivities(true);
		noStore.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noStore.isFinishing());
		assertFalse(noStore.getSharedPreferences(StartActivity.SHARED_MAIN, 0).getBoolean(StartActivity.KEY_IF_RATING, false));
		// Turned off again so that the next phase's market intent is recorded rather than failing.
		shadowOf(noStore.getApplication()).checkActivities(false);

		StartActivity rate = start();
		rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
		rateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.vellavia.animalface"),
				shadowOf(rate).getNextStartedActivity().getData());
		assertTrue(rate.isFinishing());

		StartActivity rated = start();
		rated.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rated.isFinishing());
		// The latest dialog is still the earlier one: once the store has opened, back finishes
		// without asking.
		assertSame(rateDialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Without this package, the first start() in the push test leaves no registration id.
	 */
	private void installServices() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	/** Runs the main looper until the background report to the app server has finished. */
	private static void awaitReport(StartActivity start) throws Exception {
		// At most 100 rounds of 50 ms, about five seconds, before the assert below fails the test.
		for (int i = 0; i < 100 && start.mRegisterTask != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(start.mRegisterTask);
	}

	@Test
	public void pushRegistersAndReportsTheIdToTheAppServer() throws Exception {
		start();
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		installServices();
		start();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());

		// Listening before the third activity starts, so its report arrives; finally stops it even
		// when awaitReport fails.
		AppServer server = new AppServer(app);
		try {
			awaitReport(start());
		} finally {
			server.stop();
		}
		assertTrue(server.ids.contains(regId));
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void aFailedReportUnregisters() throws Exception {
		installServices();
		// An id exists but no AppServer listens, so the report fails and the activity must drop
		// the id.
		GCMRegistrar.register(app);
		awaitReport(start());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
