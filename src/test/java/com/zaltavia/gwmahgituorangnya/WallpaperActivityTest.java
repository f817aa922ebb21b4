/*
 * Robolectric tests that launch the app from its launcher intent, expect that activity to be
 * WallpaperActivity, and drive it through the gallery, the set-wallpaper button and the share and
 * save menu items. Each test starts after setup() and an idle main looper, so callbacks the stub
 * ads posted have already run. The tests expect saving to run as an AsyncTask on its serial
 * executor: awaitSaveTask waits behind it, and awaitSavedFile then checks the single saved file
 * and its toast. Wallpapers are compared by resource id on screen and by a sampled colour in saved
 * JPEGs.
 */
package com.zaltavia.gwmahgituorangnya;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
	private WallpaperActivity activity;

	@Before
	public void startFromLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launched = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast throws ClassCastException if the launcher activity is not WallpaperActivity.
		activity = (WallpaperActivity) Robolectric.buildActivity(launched, launch).setup().get();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void startShowsWallpaperBannerAndInterstitial() {
		assertShows(tagOfSelected());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(ShadowLog.getLogsForTag("wallpaperdev").stream().anyMatch(l -> l.msg.equals("sukses load")));
		assertFalse(interstitial().isLoaded());
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.btn_share));
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.btn_save));
	}

	@Test
	public void showInterstitialShowsOnlyALoadedOne() {
		// With nothing loaded, showInterstitial only logs; after loadInterstitial and an idle, the
		// stub reports loaded, which needs an ad unit id set, and showing clears it.
		activity.showInterstitial(null);
		assertTrue(ShadowLog.getLogsForTag("wallpaperdev").stream()
				.anyMatch(l -> l.msg.equals("Interstitial ad was not ready to be shown.")));
		activity.loadInterstitial();
		shadowOf(getMainLooper()).idle();
		assertTrue(interstitial().isLoaded());
		activity.showInterstitial(null);
		assertFalse(interstitial().isLoaded());
	}

	@Test
	public void browsingShowsTheSelectedWallpaper() {
		// Position 10 minus the three leading extra items gives list index 7.
		select(10);
		assertEquals(7, tagOfSelected());
		assertShows(7);
	}

	@Test
	public void galleryLoopsAroundTheSeam() {
		int size = WallpaperActivity.imagesUrl.size();
		// Position 2 is a leading copy showing index size - 1, and the activity is expected to
		// move the selection to the matching real position size + 2; position size + 4 is a
		// trailing copy of index 1 and should move to 4.
		select(2);
		assertEquals(size + 2, activity.gallery.getSelectedItemPosition());
		assertShows(size - 1);
		select(size + 4);
		assertEquals(4, activity.gallery.getSelectedItemPosition());
		assertShows(1);
		// With nothing selected, the gallery is expected to fall back to position 3, the first
		// wallpaper.
		activity.onNothingSelected(activity.gallery);
		shadowOf(getMainLooper()).idle();
		assertEquals(3, activity.gallery.getSelectedItemPosition());
		assertShows(0);
	}

	@Test
	public void setWallpaperSavesThenOpensSetAs() throws Exception {
		// Position 12 is list index 9, the one whose colour the saved file must match.
		select(12);
		ArrayList<View> buttons = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(buttons,
				activity.getString(R.string.set_wallpaper), View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches the button label.
		buttons.get(0).performClick();
		File saved = awaitSavedFile();
		assertSameColour(9, saved);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, started.getAction());
		assertEquals(Uri.fromFile(saved), started.getData());
	}

	@Test
	public void shareSavesThenOpensChooser() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.btn_share);
		File saved = awaitSavedFile();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getText(R.string.sharetitle), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://play.google.com/store/apps/details?id=com.zaltavia.gwmahgituorangnya"));
	}

	@Test
	public void saveOnlySavesAndToasts() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		assertSameColour(tagOfSelected(), awaitSavedFile());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nothingIsSavedWhenTheFolderCannotBeMade() throws Exception {
		// A plain file at the folder's path keeps the folder from being made, so the save must
		// fail and leave that file in place.
		assertTrue(appFolder().createNewFile());
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		awaitSaveTask();
		assertTrue(appFolder().isFile());
		assertEquals("Wallpaper not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private InterstitialAd interstitial() {
		// The field is private, so it is read by reflection; renaming it in WallpaperActivity
		// breaks this lookup.
		return ReflectionHelpers.getField(activity, "interstitialAd");
	}

	private void select(int position) {
		activity.gallery.setSelection(position);
		shadowOf(getMainLooper()).idle();
	}

	private int tagOfSelected() {
		// The tag is the list index that GridImageAdapter.getView stored.
		return (Integer) activity.gallery.getSelectedView().findViewById(R.id.gridview_image).getTag();
	}

	private void assertShows(int index) {
		ImageView full = activity.findViewById(R.id.full_image1);
		// Robolectric's shadow records the resource id a drawable was created from, so equal ids
		// mean the same wallpaper.
		assertEquals((int) WallpaperActivity.imagesUrl.get(index),
				shadowOf(full.getDrawable()).getCreatedFromResId());
	}

	private File appFolder() {
		return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
	}

	private void awaitSaveTask() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A task queued on the same serial executor runs only after any save already queued there,
		// so its countdown marks the save as done; the idle then runs main-thread work the save
		// posted, such as its toast.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(getMainLooper()).idle();
	}

	private File awaitSavedFile() throws InterruptedException {
		awaitSaveTask();
		File[] files = appFolder().listFiles();
		// Exactly one file must exist, so a second save within one test would fail here.
		assertEquals(1, files.length);
		// Accepts names such as IMG_12345678_123456.jpg.
		assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertEquals("Wallpaper Saved @\n" + files[0].getPath(), ShadowToast.getTextOfLatestToast());
		return files[0];
	}

	/**
	 * Compares the resource's top-left pixel with the JPEG's centre pixel, so it holds only for
	 * wallpapers whose colour matches at those two points.
	 */
	private void assertSameColour(int index, File saved) {
		int expected = BitmapFactory.decodeResource(activity.getResources(),
				WallpaperActivity.imagesUrl.get(index)).getPixel(0, 0);
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		int actual = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
		// Shifts 0, 8 and 16 take blue, green and red; alpha is not checked. Each channel may
		// differ by up to 7 for JPEG loss: 0xFF336699 against 0xFF35649A differs by 1, 2 and 2 and
		// passes.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
		}
	}
}
