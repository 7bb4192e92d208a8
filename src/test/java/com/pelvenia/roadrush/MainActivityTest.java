/*
 * Robolectric tests that drive MainActivity through its lifecycle and through methods Unity calls.
 * They check the effects through log lines, shadowed dialogs, toasts and services, and recorded
 * analytics events. Billing tests bind the billing intent to an in-process
 * PlayStoreBillingService, so IabHelper talks to a binder whose owned items the test controls.
 * Ads, games and billing come from stub classes that log their calls. Queries and consumes finish
 * on IabHelper's own thread, so those tests poll the log with idleUntil instead of idling the
 * looper once.
 */
package com.pelvenia.roadrush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.android.vending.billing.PlayStoreBillingService;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelvenia.iab.*;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by launchWithStore so a test can own items directly; it stays null in tests that only
	 * use start.
	 */
	private PlayStoreBillingService store;

	@Test
	@Config(qualifiers = "xhdpi")
	public void launchShowsUnityAndHiddenBanner_requestsAdsAndBilling() {
		FrameLayout content = start().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
		// The expected 640x100 pixels equals 320 by 50 dp at xhdpi's density of 2.
		assertEquals("640x100 " + (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), banner.width + "x" + banner.height + " " + banner.gravity);
		assertEquals(1, logged("InterstitialAd", "loadAd"));
		assertEquals(1, logged("RewardedVideoAd", "loadAd"));
		// No service is registered for the bind intent here, so setup gets no service and ends
		// with 3, RESPONSE_BILLING_UNAVAILABLE.
		assertEquals(1, logged("IabHelper", "Billing setup: 3"));
	}

	@Test
	public void progressDialogFromUnityThread() throws Exception {
		MainActivity activity = start();
		// Each call runs to its end on a separate thread before the main looper is idled, so the
		// asserts see any work that was posted.
		onUnityThread(activity::ShowProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		onUnityThread(activity::CloseProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void toastFromUnityThread() throws Exception {
		MainActivity activity = start();
		onUnityThread(() -> activity.ShowToast("Hello"));
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecyclePausesResumesAndDestroysBannerAndBilling() throws Exception {
		// setup resumes once, so this chain gives two pauses, two resumes and one destroy,
		// matching "2 2 1".
		launchWithStore().pause().resume().pause().stop().destroy();
		assertEquals("2 2 1", logged("AdView", "pause") + " " + logged("AdView", "resume") + " " + logged("AdView", "destroy"));
		// A single unbound connection shows the billing binding is released on destroy.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	@Config(shadows = RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
	public void trackEventsReachUmengWithParsedArgs() {
		MainActivity activity = start();
		activity.TrackEvent("start");
		// The mode key appears twice and only easy is expected; the expected string also fixes the
		// map's print order.
		activity.TrackEvent("level", "level=3\nmode=hard\nmode=easy");
		activity.TrackEvent("coins", "shop=main", 50);
		assertEquals(List.of("start", "level {mode=easy, level=3}", "coins {shop=main} 50"), RecordingMobclickAgent.events);
	}

	@Test
	public void purchaseCancelledOrNotVerified_closesDialog_tellsUnityNothing() throws Exception {
		MainActivity activity = launchWithStore().get();
		activity.doPay("coins");
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onActivityResult(100, Activity.RESULT_OK, null);
		// Request code 100 is not the purchase code 10001, so IabHelper does not claim it and
		// nothing is logged as handled.
		assertEquals(0, logged("Road Rush-Gamelife", "handled by IABUtil"));
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This second purchase can start only because the cancelled flow released the async slot.
		activity.doPay("coins");
		// The purchase data parses, so the expected error comes from the signature check rather
		// than the JSON. No RESPONSE_CODE extra is needed, since a missing one reads as OK.
		Intent data = new Intent().putExtra("INAPP_DATA_SIGNATURE", "c2lnbg==").putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t\"}");
		activity.onActivityResult(10001, Activity.RESULT_OK, data);
		assertEquals(1, logged("Road Rush-Gamelife", "Error purchasing: Signature verification failed"));
		assertEquals(0, logged("Unity", ""));
	}

	@Test
	public void purchaseOfOwnedItemIsRestored() throws Exception {
		// Owning coins before launch makes the store refuse a buy intent; the test expects that
		// failure to reach Unity as a restore.
		launchWithStore("coins").get().doPay("coins");
		assertEquals(1, logged("Unity", "PurchaseReStoreEvent(ReStore)"));
	}

	@Test
	public void verifiedPurchaseIsConsumedOnce() throws Exception {
		MainActivity activity = launchWithStore().get();
		Purchase purchase = new Purchase(store.own("coins"));
		// Calling the listener directly skips the signature check; store.own gave the purchase a
		// token that can be consumed once.
		activity.m_PurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "verified"), purchase);
		idleUntil("Unity", "PurchaseSuccessEvent(coins)");
		assertEquals("Buy Success!", ShadowToast.getTextOfLatestToast());
		activity.m_PurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "verified"), purchase);
		// By now the token has been consumed, so the store answers 8 and a failed event is
		// expected.
		idleUntil("Unity", "PurchaseFailedEvent(Failed)");
	}

	@Test
	public void inventoryAtSetupFailsOnOwnedItemThatDoesNotVerify() throws Exception {
		launchWithStore("coins");
		// Setup succeeds against the store, but the owned item's signature from the stub does not
		// verify, so the inventory query fails.
		assertEquals(1, logged("IabHelper", "Billing setup: 0"));
		assertEquals(1, logged("Road Rush-Gamelife", "Failed to query inventory"));
	}

	@Test
	public void interstitialShowsOnceAndReloadsOnClose() {
		MainActivity activity = start();
		activity.requestInterAd();
		activity.showInterstitialAd();
		idle();
		assertEquals(1, logged("InterstitialAd", "show"));
		assertEquals(2, logged("InterstitialAd", "loadAd"));
	}

	@Test
	public void bannerShowsAndHides() {
		MainActivity activity = start();
		View banner = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(1);
		activity.showBannerAd();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, logged("AdView", "loadAd"));
		// A click on the stub banner reports it opened and left the app; the banner is then
		// expected to be hidden.
		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		activity.showBannerAd();
		// Both calls are made before the looper idles, and the final state must be hidden.
		activity.hideBannerAd();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void rewardedVideoRevivesOnlyWhenWatched() {
		MainActivity activity = start();
		assertEquals("true", callInstanceMethod(activity, "GetVideoAdStatus"));
		activity.showVideoAd();
		idle();
		// The stub video plays through to a reward at once, so a Revive reply is expected.
		assertEquals(1, logged("Unity", "VideoAdReward(Revive)"));
		RewardedVideoAdListener listener = getField(activity, "rewardVideoListener");
		listener.onRewardedVideoStarted();
		// Started and closed with no reward, the video must give NoRevive.
		listener.onRewardedVideoAdClosed();
		assertEquals(1, logged("Unity", "VideoAdReward(NoRevive)"));
		assertEquals(3, logged("RewardedVideoAd", "loadAd"));
	}

	@Test
	public void playGamesSignsInFirst() {
		MainActivity activity = start();
		callInstanceMethod(activity, "LoginGameCenter");
		// The score goes in as a string and is expected to be stored as the long 1500.
		callInstanceMethod(activity, "SumbitScore", ClassParameter.from(String.class, "1500"));
		callInstanceMethod(activity, "LoginGameCenter");
		assertEquals(1500L, (long) getField(activity, "score"));
		callInstanceMethod(activity, "UnlockAcheveiment", ClassParameter.from(String.class, "first_win"));
		assertEquals(1, logged("Achievements", "unlock first_win"));
		callInstanceMethod(activity, "ShowLeaderboards");
		assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		callInstanceMethod(activity, "ShowAchievement");
		assertEquals(5002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A fresh activity is used so that the RESULT_OK for request code 100 is checked apart
		// from the calls above.
		MainActivity resolved = start();
		resolved.onActivityResult(100, Activity.RESULT_OK, null);
		assertEquals("player", getField(resolved, "mAccountName"));
	}

	/**
	 * Builds a MainActivity and takes it through create, start and resume, with no billing service
	 * registered.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Registers the stub store for the exact bind intent IabHelper uses, since only a matching
	 * intent binds to it. It then waits for setup's inventory query to finish, so each test starts
	 * with the async slot free.
	 */
	private ActivityController<MainActivity> launchWithStore(String... ownedSkus) throws Exception {
		store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		for (String sku : ownedSkus)
			store.own(sku);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil("IabHelper", "Finished query inventory");
		return controller;
	}

	private static void idleUntil(String tag, String message) throws InterruptedException {
		// Polls up to 500 times at 10 ms intervals, about 5 s, idling the main looper each time so
		// posted results run.
		for (int i = 0; i < 500 && logged(tag, message) == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		// Exactly one matching line is required, so a message logged twice also fails.
		assertEquals(1, logged(tag, message));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void onUnityThread(Runnable call) throws InterruptedException {
		Thread unity = new Thread(call);
		unity.start();
		// join makes sure the call has finished before the main looper runs what it posted.
		unity.join();
		idle();
	}

	private static long logged(String tag, String message) {
		// Counts the lines under this tag whose message contains the given fragment.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(message)).count();
	}

	@Implements(MobclickAgent.class)
	public static class RecordingMobclickAgent {
		static final List<String> events = new ArrayList<String>();

		@Implementation
		protected static void onEvent(Context context, String id) {
			events.add(id);
		}

		@Implementation
		protected static void onEvent(Context context, String id, Map<String, String> map) {
			events.add(id + " " + map);
		}

		@Implementation
		protected static void onEventValue(Context context, String id, Map<String, String> map, int value) {
			events.add(id + " " + map + " " + value);
		}
	}
}
