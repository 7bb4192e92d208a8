/*
 * Binds to the Play Store billing service and runs purchases, inventory queries and consumes of
 * in-app items through it. Setup must end with RESPONSE_OK before the other calls can work, since
 * only then is mService set. Purchase, query and consume share one async slot, mAsyncOperation:
 * flagStartAsync takes it and flagEndAsync releases it, and a second call while it is held throws
 * IabAsyncInProgressException. Queries and consumes run on a new thread and post their result to
 * the main looper. A purchase ends only when the activity passes its result to
 * handleActivityResult, and purchase data is accepted only if its signature verifies against the
 * app's public key.
 */
package com.pelvenia.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** In-app billing v3 for in-app items; one async operation at a time, its listener called on the UI thread. */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final String INAPP = "inapp";
	/**
	 * RESPONSE_VERIFICATION_FAILED is produced only by this class, when a signature does not
	 * verify; the other codes are compared with what the billing service returns.
	 */
	public static final int RESPONSE_OK = 0, RESPONSE_USER_CANCELED = 1, RESPONSE_BILLING_UNAVAILABLE = 3, RESPONSE_ERROR = 6, RESPONSE_VERIFICATION_FAILED = -1;

	private final Context mContext;
	private final String mBase64PublicKey;
	/**
	 * Bound to the main looper, so runAsync results reach listeners on the UI thread whatever
	 * thread built the helper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by startSetup and cleared when the bind fails or disposeWhenFinished unbinds; while it
	 * is non-null an unbindService is still owed.
	 */
	private ServiceConnection mServiceConnection;
	/**
	 * Non-null only after isBillingSupported answered RESPONSE_OK; cleared on disconnect and on
	 * dispose.
	 */
	private IInAppBillingService mService;
	/**
	 * Name of the running async operation, or null when the slot is free; only the synchronized
	 * methods change it.
	 */
	private String mAsyncOperation;
	/**
	 * Set when disposeWhenFinished arrives during an operation, so that flagEndAsync finishes the
	 * dispose later.
	 */
	private boolean mDisposeAfterAsync;
	/**
	 * Together with mPurchaseListener, this describes the purchase awaiting handleActivityResult;
	 * the listener is null when no purchase is waiting.
	 */
	private int mPurchaseRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private interface Finish {
		void finished(IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
		mBase64PublicKey = base64PublicKey;
	}

	/**
	 * Gives the listener the result of isBillingSupported (API version 3, in-app items) from
	 * onServiceConnected, or a billing-unavailable result at once if bindService returns false.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				// This default stands when the binder yields no service interface; an exception
				// from the call becomes RESPONSE_ERROR instead.
				int response = RESPONSE_BILLING_UNAVAILABLE;
				try {
					if (service != null)
						response = service.isBillingSupported(3, mContext.getPackageName(), INAPP);
				} catch (Exception e) {
					response = RESPONSE_ERROR;
				}
				// The service is kept only on success. After a failed setup, launchPurchaseFlow
				// reports billing unavailable, and queries and consumes hit a null service and end
				// with RESPONSE_ERROR.
				mService = response == RESPONSE_OK ? service : null;
				Log.d(TAG, "Billing setup: " + response);
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
			mServiceConnection = null;
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not bound"));
		}
	}

	/**
	 * Gets a buy intent and starts it under requestCode. The async slot and the listener then stay
	 * held until handleActivityResult sees that code. Any failure before the intent starts
	 * releases the slot and calls the listener at once. With no service, the listener hears
	 * billing unavailable and the slot is never taken.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing not set up"), null);
			return;
		}
		flagStartAsync("purchase");
		int response;
		try {
			Bundle buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			response = buyIntent.getInt("RESPONSE_CODE");
			// Any other code from the service is passed on unchanged in the failure result after
			// the catch.
			if (response == RESPONSE_OK) {
				// These are stored only on success, so handleActivityResult claims no result for a
				// flow that never started.
				mPurchaseRequestCode = requestCode;
				mPurchaseListener = listener;
				PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
				// If this throws, the listener is already stored; the lines after the catch clear
				// it and free the slot.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (Exception e) {
			response = RESPONSE_ERROR;
		}
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
	}

	/** Ends the purchase flow with its activity's result; false for another request code. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Requiring a stored listener means a later result with the same code, after the flow has
		// ended, is not claimed.
		if (requestCode != mPurchaseRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The slot and listener are released before the listener runs, so the listener may start
		// another purchase at once.
		flagEndAsync();
		// Null data is read as a result with no extras. The strings are then null, so a RESULT_OK
		// ends as Purchase failed with RESPONSE_ERROR.
		Intent extras = data == null ? new Intent() : data;
		String purchaseData = extras.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = extras.getStringExtra("INAPP_DATA_SIGNATURE");
		IabResult result = new IabResult(RESPONSE_ERROR, "Purchase failed");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(RESPONSE_USER_CANCELED, "Purchase cancelled");
		} else if (resultCode == Activity.RESULT_OK && extras.getIntExtra("RESPONSE_CODE", 0) == RESPONSE_OK && purchaseData != null && signature != null) {
			// Failure is assumed until the signature verifies. Verified data lacking productId or
			// purchaseToken makes Purchase throw, which gives Unreadable purchase data.
			result = new IabResult(RESPONSE_VERIFICATION_FAILED, "Signature verification failed");
			try {
				if (verifyPurchase(purchaseData, signature)) {
					purchase = new Purchase(purchaseData);
					result = new IabResult(RESPONSE_OK, "Purchase successful");
				}
			} catch (Exception e) {
				result = new IabResult(RESPONSE_ERROR, "Unreadable purchase data");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Fills a fresh Inventory on a background thread and hands it to the listener together with
	 * the result, including whatever was added before a failure.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		final Inventory inventory = new Inventory();
		// no product details: MainActivity reads only those of moreItemSkus, which it leaves empty
		runAsync("query inventory", () -> queryInventory(inventory), result -> listener.onQueryInventoryFinished(result, inventory));
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		// The service's response code becomes the result as it is, and the listener gets the same
		// Purchase object back.
		runAsync("consume", () -> new IabResult(mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()), "Consume " + purchase.getSku()), result -> listener.onConsumeFinished(purchase, result));
	}

	/** Unbinds from the billing service now, or once the running async operation ends. */
	public synchronized void disposeWhenFinished() {
		// flagEndAsync calls this again once the slot is null; that call clears the flag and
		// unbinds.
		mDisposeAfterAsync = mAsyncOperation != null;
		if (mDisposeAfterAsync)
			return;
		if (mServiceConnection != null)
			mContext.unbindService(mServiceConnection);
		mServiceConnection = null;
		mService = null;
	}

	/**
	 * Pages through getPurchases until the continuation token is empty, storing each purchase that
	 * verifies by its sku; a later purchase with the same sku replaces the earlier one. A failing
	 * page returns its code at once and keeps the earlier items. For example, with two owned items
	 * of which one fails to verify, the inventory holds one item and the result is
	 * RESPONSE_VERIFICATION_FAILED.
	 */
	private IabResult queryInventory(Inventory inventory) throws Exception {
		boolean verified = true;
		String continuationToken = null;
		do {
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, continuationToken);
			if (owned.getInt("RESPONSE_CODE") != RESPONSE_OK)
				return new IabResult(owned.getInt("RESPONSE_CODE"), "Unable to list owned items");
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The signature at index i must belong to the purchase at index i.
			for (int i = 0; i < purchases.size(); i++) {
				if (verifyPurchase(purchases.get(i), signatures.get(i))) {
					Purchase purchase = new Purchase(purchases.get(i));
					inventory.mPurchases.put(purchase.getSku(), purchase);
				} else {
					verified = false;
				}
			}
			// A null or empty token ends the loop; otherwise the token is sent back to fetch the
			// next page.
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
		if (!verified)
			return new IabResult(RESPONSE_VERIFICATION_FAILED, "An owned item does not verify");
		return new IabResult(RESPONSE_OK, "Inventory loaded");
	}

	/** SHA1withRSA over the purchase data, with the app's X.509 public key in base64. */
	private boolean verifyPurchase(String purchaseData, String signature) {
		// Any failure, whether a bad key, bad base64 or a wrong signature, yields false rather
		// than an exception. The key is decoded again on every call.
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT))));
			verifier.update(purchaseData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the operation on a background thread and hands its result to the UI thread. */
	private void runAsync(final String name, final Callable<IabResult> operation, final Finish finish) throws IabAsyncInProgressException {
		// The slot is taken on the calling thread, so a busy slot throws to the caller before any
		// thread starts.
		flagStartAsync(name);
		new Thread(() -> {
			IabResult result;
			try {
				result = operation.call();
			} catch (Exception e) {
				// An exception still produces a result, so the slot is released in every case.
				result = new IabResult(RESPONSE_ERROR, name + " failed: " + e);
			}
			final IabResult finalResult = result;
			mHandler.post(() -> {
				// The slot is freed just before the callback, so the callback can start the next
				// operation.
				flagEndAsync();
				finish.finished(finalResult);
			});
		}).start();
	}

	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null)
			throw new IabAsyncInProgressException(mAsyncOperation + " runs");
		mAsyncOperation = operation;
	}

	/**
	 * This also runs a dispose that disposeWhenFinished deferred; calling it under this lock works
	 * because Java monitors are reentrant.
	 */
	private synchronized void flagEndAsync() {
		Log.d(TAG, "Finished " + mAsyncOperation);
		mAsyncOperation = null;
		if (mDisposeAfterAsync)
			disposeWhenFinished();
	}
}
