/*
 * Connects a Unity player activity to in-app billing, AdMob banner, interstitial and rewarded
 * video ads, Google Play Games leaderboards and achievements, and analytics event logging.
 * InitPlugin must run first because it builds the billing helper, ad objects, progress dialog and
 * API client that every other method uses. Public entry points such as doPay or showBannerAd
 * mostly post a message to one of two Handlers, and those Handlers do the UI work. Billing runs as
 * setup, then an inventory query, then a consume, and purchase results come back through
 * onActivityResult. Outcomes go to Unity via UnitySendMessage on the "EventListener" object.
 */
package com.pelvenia.roadrush;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.pelvenia.iab.IabHelper;
import com.pelvenia.iab.IabResult;
import com.pelvenia.iab.Inventory;
import com.pelvenia.iab.Purchase;
import com.pelvenia.iab.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class MainActivity extends UnityPlayerActivity{
	private static final String TAG = "Road Rush-Gamelife";
	private Context mContext;
	
	private ProgressDialog pd;
	private IabHelper iabHelper;
	private String iabPaymentKey = "YOUR_BASE64_PUBLIC_KEY";
	private String bannerID = "YOUR_BANNER_AD_UNIT_ID";
	private String interstitialID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private String rewardVideoID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
	
	/**
	 * One builder is kept and rebuilt into a fresh AdRequest on each banner load in initBannerAd
	 * and displayBannerAd.
	 */
	private AdRequest.Builder adRequestBuilder;
	private InterstitialAd interstitialAd;
	private AdView adView;
	private RewardedVideoAd rewardAD;
	/**
	 * Reset when a video starts and set by onRewarded, so on close it tells whether the reward was
	 * earned.
	 */
	private boolean rewardAdIsFinished;
	/**
	 * Written on the UI thread inside GetVideoAdStatus and read by the waiting caller once the
	 * latch opens.
	 */
	boolean videoAd;

	private GoogleApiClient mGoogleApiClient;
	private String mAccountName;
	/**
	 * Holds the player's raw all-time public leaderboard score once OnConnected's load returns a
	 * score; otherwise it stays 0.
	 */
	private long score;
    private final static String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
	
    /**
     * These IDs are both the SKU list passed to queryInventoryAsync and the list walked in
     * m_GotInventoryListener, so only these products get prices or leftover consumes.
     */
    private ArrayList<String> m_ProductIDArrayList = new ArrayList<String>();
	private ArrayList<String> m_ProductPriceArrayList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitPlugin();
	}
	
	public void InitPlugin()
	{
		// Set before the ad setup below because initBannerAd sizes the banner through dip2px,
		// which reads mContext.
		mContext = this;
		mGoogleApiClient = GetGoogleApiClient();
		UMGameAgent.init(this);
		
		// The dialog must exist before tipsHandler can get a message, since that handler calls
		// pd.show and pd.dismiss without a null check.
		pd = new ProgressDialog(MainActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setMessage("Please waiting.....");
		initInterstitialAd();
		initBannerAd();
		initVideoAd();					
		initPayment();
	}
	
	private void initPayment(){
		iabHelper = new IabHelper(MainActivity.this, iabPaymentKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// A failed setup, or a helper already disposed by onDestroy, stops here, so no
				// inventory query or leftover consume happens.
				if (!result.isSuccess() || iabHelper == null)
					return;
				try {
					// Passing true asks for SKU details along with purchases, which the inventory
					// listener needs to read prices.
					iabHelper.queryInventoryAsync(true, m_ProductIDArrayList, null, m_GotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG, "Error querying inventory. Another async operation in progress.");
				}				
			}
		});		
	}
	
	public void ShowProgressDialog()
	{
		tipsHandler.sendEmptyMessage(0);
	}
	
	public void CloseProgressDialog()
	{
		tipsHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the activity;
	 * its messages run there, which lets the show/close methods above be called from other
	 * threads.
	 */
	private Handler tipsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				pd.show();
				break;
			case 1:
				pd.dismiss();
				break;
			}
		}
	};
	
	public void ShowToast(final String message)
	{	
		this.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
	}
	
	/**
	 * Request code 10001 ties the purchase activity to this flow; its result comes back through
	 * onActivityResult into iabHelper.handleActivityResult.
	 */
	public void doPay(String paycode){
		ShowProgressDialog();
		try {
			iabHelper.launchPurchaseFlow(this, paycode, 10001, m_PurchaseFinishedListener, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}
	
	IabHelper.OnIabPurchaseFinishedListener m_PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			// iabHelper is nulled in onDestroy, so a callback that arrives after teardown only
			// closes the dialog.
			if(iabHelper==null)
			{
				CloseProgressDialog();
				
				return;
			}
			
			if(result.isFailure())
			{
				CloseProgressDialog();
				Log.e(TAG, "Error purchasing: " + result);
                int errorCode = result.getResponse();
				// 7: item already owned
				if(errorCode == 7)
					UnityPlayer.UnitySendMessage("EventListener", "PurchaseReStoreEvent", "ReStore");
				
				return;
			}
			try {
				// Each successful purchase is consumed at once, so the item can be bought again,
				// and Unity hears of success only after the consume completes.
				iabHelper.consumeAsync(info, m_ConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error consuming gas. Another async operation in progress.");
			}
		}
	};
	
	IabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			if(iabHelper==null)
			{
				CloseProgressDialog();
				return;
			}
			
			// Every branch closes the dialog opened in doPay, so Unity gets either
			// PurchaseSuccessEvent with the SKU or PurchaseFailedEvent.
			if (result.isSuccess())
			{
				CloseProgressDialog();
				ShowToast("Buy Success!");
				Log.d(TAG, purchase.getSku());
				UnityPlayer.UnitySendMessage("EventListener", "PurchaseSuccessEvent", purchase.getSku());
			}
			else
			{
				CloseProgressDialog();
				Log.e(TAG, "Error while consuming: " + result);
				UnityPlayer.UnitySendMessage("EventListener", "PurchaseFailedEvent", "Failed");
			}
		}
	};
	
	IabHelper.QueryInventoryFinishedListener m_GotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{	
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if(iabHelper== null)
			{
				CloseProgressDialog();
				
				return;
			}
			
			if(result.isFailure())
			{
				CloseProgressDialog();
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
			
			// Accumulates "sku;price|" per product that has details, e.g. two products give
			// "coins;$0.99|gems;$1.99|"; a product with no details adds nothing.
			String payInfoString = "";
			for(int i = 0; i < m_ProductIDArrayList.size(); i++)
			{
				String productID = m_ProductIDArrayList.get(i);
				SkuDetails detail = inventory.getSkuDetails(productID);
				if(detail!=null)
				{
					payInfoString = payInfoString + detail.getSku() + ";" + detail.getPrice() + "|";
				}
				Log.d(TAG, "payInfoString==>" + payInfoString);
				
				// Consume any owned product left over from an earlier purchase
				Purchase purchase = inventory.getPurchase(productID);
				// Consuming here runs the same consume listener as a fresh purchase, so Unity
				// receives PurchaseSuccessEvent for an item bought earlier.
				if (purchase != null)
				{
					try {
						iabHelper.consumeAsync(purchase, m_ConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(TAG, "Error consuming " + productID + ". Another async operation in progress.");
					}
				}
			}
		}
	};
	
	@Override 
    public void onResume() {
        super.onResume();
        
		// The banner is created in InitPlugin, but the check keeps resume safe if onResume runs
		// without it.
		if(adView!=null)
		{
			adView.resume();
		}

		UMGameAgent.onResume(this);
		AppEventsLogger.activateApp(this);
    }
	
	@Override 
    public void onPause() {
        super.onPause();
		if(adView!=null)
		{
	        adView.pause();
		}
		UMGameAgent.onPause(this);
		AppEventsLogger.deactivateApp(this);
    }
 
    @Override 
    protected void onDestroy() { 
        // The helper is disposed, then nulled, so billing listeners that still fire see null and
        // return early.
        if (adView != null) {
            adView.destroy();
        }
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
			iabHelper = null;
		}
		super.onDestroy();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent)
	{
		// Billing gets the result first; handleActivityResult returns false for request codes it
		// did not start, and only then does the sign-in and superclass handling run.
		if (!iabHelper.handleActivityResult(requestCode, resultCode, intent))
		{
			// a completed sign-in resolution connects again
			if (requestCode == 100 && resultCode == RESULT_OK)
				mGoogleApiClient.connect();
			super.onActivityResult(requestCode, resultCode, intent);
		}
		else
		{
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}	
	}
	
	private void initVideoAd()
	{
		rewardAD = MobileAds.getRewardedVideoAdInstance(this);
		rewardAD.setRewardedVideoAdListener(rewardVideoListener);
		RequestRewardVideoAd();
	}
	
	private void RequestRewardVideoAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		rewardAD.loadAd(rewardVideoID, adRequest);
		Log.d(TAG, "RequestVideoAd");	
	}
	
	/**
	 * Runs the isLoaded() check on the UI thread and waits for it.
	 */
	private String GetVideoAdStatus()
	{
		// One count, opened by the UI-thread runnable, makes the caller wait until isLoaded has
		// actually been read.
		final CountDownLatch checked = new CountDownLatch(1);
		runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoAd = rewardAD.isLoaded();            
                        checked.countDown();
                    }
                });
		try {
			// If the wait is interrupted, the method goes on and reports whatever videoAd held
			// before.
			checked.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Log.d("videoAd",videoAd + "");
		if(videoAd)
			return "true";
		else
			return "false";
	}
	
	private RewardedVideoAdListener rewardVideoListener = new RewardedVideoAdListener()
	{

		@Override
		public void onRewardedVideoStarted() {
			Log.d(TAG, "Start Video");
			rewardAdIsFinished = false;
		}

		@Override
		public void onRewardedVideoAdOpened() {
			Log.d(TAG, "Open Video");
		}

		@Override
		public void onRewardedVideoAdLoaded() {
			Log.d(TAG, "Load Video");
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {
			Log.d(TAG, "LeftApplication Video");
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			Log.d(TAG, "Failed Video==>" + errorCode);
			// A failed load is requested again straight away, with no delay or retry count.
			RequestRewardVideoAd();
		}

		@Override
		public void onRewardedVideoAdClosed() {
			Log.d(TAG,"Closed Video");
			// This relies on onRewarded arriving before the close; if no reward came, Unity is
			// told "NoRevive".
			if(!rewardAdIsFinished)
			{
				Log.d(TAG,"Cancel SaveMe");
				UnityPlayer.UnitySendMessage("EventListener", "VideoAdReward", "NoRevive");
			}
			// Reloading after every close keeps one video ready for the next displayVideoAd call.
			RequestRewardVideoAd();
		}

		@Override
		public void onRewarded(RewardItem reward) {
			Log.d(TAG, "video" + reward.toString());
			rewardAdIsFinished = true;
			UnityPlayer.UnitySendMessage("EventListener", "VideoAdReward", "Revive");
		}
	};
	
	private void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(interstitialID);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				// After each close a new interstitial is requested so the next
				// displayInterstitialAd can show it.
				requestInterstitialAd();
			}
		});
		requestInterstitialAd();
	}

	private void initBannerAd() {
		/**
		 * 接入Banner广告
		 */
		adView = new AdView(this);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdUnitId(bannerID);
		adView.setAdSize(AdSize.BANNER);
		// Starts hidden; only displayBannerAd makes it visible.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener(){
			// Hides the banner once a click has taken the user out of the app.
			public void onAdLeftApplication() {
				adView.setVisibility(View.GONE);
			}
		});
		// Sizes are converted from dp, e.g. at density 2.0 the 320 by 50 banner becomes 640 by 100
		// pixels, placed bottom centre.
		FrameLayout.LayoutParams adParams= new FrameLayout.LayoutParams(dip2px(320), dip2px(50));
		adParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
 		addContentView(adView, adParams);
		
		adRequestBuilder = new AdRequest.Builder();
		adView.loadAd(adRequestBuilder.build());
	}
	
	private void requestInterstitialAd() {
		Log.d(TAG, "requestInterstitalAd");
		// Skips a new request while an ad is already loaded, so repeated calls don't replace a
		// ready ad.
		if (!interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
	
	private void displayInterstitialAd() {
		Log.d(TAG, "displayInterstitalAd");
		// When no ad is ready, the call starts loading one and shows nothing now.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			requestInterstitialAd();
		}
	}
	
	private void displayVideoAd()
	{
		Log.d(TAG, "VideoAd");
		if(rewardAD.isLoaded())
		{
			rewardAD.show();
		}
		else{
			RequestRewardVideoAd();
		}
	}
	
	private void displayBannerAd() {
		adView.setVisibility(View.VISIBLE);
		// Each show loads a fresh ad and resumes the view, undoing the pause in removeBannerAd.
		adView.loadAd(adRequestBuilder.build());
		adView.resume();
		Log.d(TAG, "displayBannerAd");
	}

	private void removeBannerAd() {
		adView.setVisibility(View.GONE);
		adView.pause();
		Log.d(TAG, "removeBannerAd");
	}

	public void showInterstitialAd() {
		adHandler.sendEmptyMessage(0);
	}

	public void showBannerAd() {
		adHandler.sendEmptyMessage(1);
	}

	public void hideBannerAd() {
		adHandler.sendEmptyMessage(2);
	}
	
	public void showVideoAd()
	{
		adHandler.sendEmptyMessage(3);
	}
	
	public void requestInterAd(){
		adHandler.sendEmptyMessage(4);
	}
	
	public void requestVideoAd(){
		adHandler.sendEmptyMessage(5);

	}
	
	/**
	 * Message codes map to the public methods above: 0 show interstitial, 1 show banner, 2 hide
	 * banner, 3 show video, 4 load interstitial, 5 load video; any other code is ignored.
	 */
	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				displayInterstitialAd();
				break;
			case 1:
				displayBannerAd();
				break;
			case 2:
				removeBannerAd();
				break;
			case 3:
				displayVideoAd();
				break;
			case 4:
				requestInterstitialAd();
				break;
			case 5:
				RequestRewardVideoAd();
				break;
			default:
				break;
			}
		}
	};
	
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 50 dp at density 1.5
		// gives 75.5, which becomes 75.
		return (int) (dpValue * scale + 0.5f);
	}
	
	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding, e.g. 100 px at density 2.0 gives 50.5, which
		// becomes 50.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public void TrackEvent(String eventid)
	{
		MobclickAgent.onEvent(this,eventid);
	}
	public void TrackEvent(String eventid,String eventArg)
	{
		// eventArg holds one key=value pair per line, e.g. "level=3\nmode=hard" gives {level=3,
		// mode=hard}.
		String[] events = eventArg.split("\n");
		HashMap<String,String> map = new HashMap<String,String>();
		for(String s:events)
		{
			String[] kv = s.split("=");
			// A line with no '=' throws ArrayIndexOutOfBoundsException, and "a=b=c" keeps only "b"
			// as the value; a repeated key keeps its last value.
			map.put(kv[0], kv[1]);
		}
		MobclickAgent.onEvent(this,eventid,map);
	}
	public void TrackEvent(String eventid,String eventArg,int value)
	{
		String[] events = eventArg.split("\n");
		HashMap<String,String> map = new HashMap<String,String>();
		for(String s:events)
		{
			String[] kv = s.split("=");
			map.put(kv[0], kv[1]);
		}
		// Same parsing as the two-argument overload, with a numeric value logged alongside the
		// map.
		MobclickAgent.onEventValue(this,eventid,map,value);
	}
	
	private void SumbitScore(String score_value)
	{
		// When not connected, this call only starts a connection and the score is not submitted.
		if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }
        else
        {
            // A value that is not a decimal long makes parseLong throw NumberFormatException.
            Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID,Long.parseLong(score_value));
        }		
	}
	
	private void UnlockAcheveiment(String achievementID)
	{
		// As with scores, an unlock requested while disconnected is dropped after the connect
		// starts.
		if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }
        else
        {
            Games.Achievements.unlock(mGoogleApiClient, achievementID);
        }	
	}
	
	private void ShowLeaderboards()
	{
	    if (mGoogleApiClient.isConnected())
        {
            // Request code 100 is also used for sign-in resolution, so a RESULT_OK from this
            // screen also reaches the reconnect branch in onActivityResult.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADERBOARD_ID), 100);
        }
        else
        {
            LoginGameCenter();
        }			
	}
	
	private void ShowAchievement()
	{
		if (mGoogleApiClient.isConnected())
        {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5002);
        }
        else
        {
            LoginGameCenter();
        }		
	}
	
	private GoogleApiClient GetGoogleApiClient()
	{
		// Asks for the Plus login and Games scopes; connection results go to connectionListener
		// and connectionFailedListener below.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(connectionListener).addOnConnectionFailedListener(connectionFailedListener).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        return mGoogleApiClient;
	}
	
	private void LoginGameCenter()
	{
		// When already connected, this reloads the account name and score at once instead of
		// waiting for a callback.
		if(mGoogleApiClient.isConnected())
		{
			OnConnected();
		}
		else
		{
			mGoogleApiClient.connect();
		}
		
	}
	
	private GoogleApiClient.ConnectionCallbacks connectionListener = new GoogleApiClient.ConnectionCallbacks(){
		@Override
		public void onConnected(Bundle connectionHint)
		{
			OnConnected();
		}
		@Override
		public void onConnectionSuspended(int cause){}
	};	
	
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener(){
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult){
			// A failure with no resolution is ignored, so the client stays disconnected until
			// another call tries to connect.
			if(connectionResult.hasResolution()){
				try{
					connectionResult.startResolutionForResult(MainActivity.this, 100);
				}
				catch(IntentSender.SendIntentException e){
					// If the resolution intent can't be sent, a new connect is tried directly.
					mGoogleApiClient.connect();
				}
			}
		}
	};
	
	private void OnConnected()
	{
		mAccountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
		// Loads the current player's all-time public score on LEADERBOARD_ID; the callback only
		// stores it, it is not sent to Unity.
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, LEADERBOARD_ID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
                new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
                {
					@Override
                    public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult)
                    {
						LeaderboardScore currentScore = scoreResult.getScore();
						if(currentScore!=null)
						{
							Log.e(TAG,"onResult "+currentScore.getDisplayScore()+" rawScore:"+currentScore.getRawScore());
							score = currentScore.getRawScore();
						}
  					}
				});
	}
	
}
