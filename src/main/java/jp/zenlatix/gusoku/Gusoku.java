/*
 * Runs the Lua cocos2d-x game activity and offers static entry points that reach the instance
 * through the static me set in onCreate. Twitter sharing authorizes in the browser and comes back
 * through onNewIntent, while Facebook sharing goes through the session statusCallback; both end by
 * opening TweetActivity with a kind and a message. That screen's result, under request code 1001
 * or 1002, sets a flag in onActivityResult, and onResume turns the flag into a native event.
 * onCreate also restores the Facebook session, shows a dialog ad on counted launches, and waits
 * for the game view's size before adding banner and icon ads.
 */
package jp.zenlatix.gusoku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.zenlatix.gusoku.util.Crypto;
import jp.zenlatix.gusoku.util.TwitterUtils;
import jp.live_aid.aid.AdController;
import jp.live_aid.aid.AdController.DialogType;
import jp.maru.mrd.IconLoader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Gusoku extends Cocos2dxActivity{

	private final static String TAG = "GusokuActivity";
	static{
		// Loads the native game library when the class is first used, before any of the native
		// methods declared below can run.
		System.loadLibrary("cocos2dlua");
	}
	
	private final static String _AID_MEDIA_CODE = "YOUR_AID_MEDIA_CODE";
	private static final String _MEDIA_CODE = "YOUR_ASTER_MEDIA_CODE";
	/**
	 * The publish permission a Facebook post needs; both statusCallback and postFacebook request
	 * it when the active session lacks it.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Assigned in onCreate, so the static methods that use it require the activity to have been
	 * created first.
	 */
	private static Gusoku me = null;
	/**
	 * Holds the last message given to openTweetDialog or openFacebookDialog; while it is still the
	 * empty default, the OPENED_TOKEN_UPDATED branch posts nothing.
	 */
	private static String tweetMessage = "";
	private static String CRYPT_SEED = "YOUR_CRYPT_SEED";
	
	private String mCallbackURL;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private ProgressDialog progressDialog;
	
	private RelativeLayout iconAdLayout;
	private IconLoader<Integer> iconAdLoader;
	
	  /**
	   * Set in onActivityResult when the post screen returns RESULT_OK, and cleared in onResume
	   * when the completion event is scheduled.
	   */
	  private boolean isTweeted = false;
	  private boolean isFBPosted = false;
	  private Session.StatusCallback statusCallback
	  	 = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.d(TAG, "SessionStatusCallback");
				// Canceled or refused authorization is only logged, and no state is handled.
				if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException) {
					Log.w(TAG, "error occured:" + exception.getMessage());
				} else {
					switch (state) {
					case OPENED:
						// open()동작이나 로그인의 수행으로 첫회의 세션 취득
						if (!hasPublishPermission()) {
							// 게시 permission 아닌 경우는 다시 권한을 요구
							session.requestNewPublishPermissions(
									new Session.NewPermissionsRequest(me, PERMISSIONS));
						} else {
							// 게시 할 수 Permission를 가지고 있으므로, 게시 한다
							me.postFacebook(tweetMessage);
						}
						break;
					case OPENED_TOKEN_UPDATED:
						// 최신액세스 토큰을 받아
						if (!"".equals(tweetMessage)) {
							me.postFacebook(tweetMessage);
						}
						break;
					case CLOSED_LOGIN_FAILED:
						// Facebook의 로그인이 실패한 경우에 액세스 토큰을 파기하여
						session.closeAndClearTokenInformation();
						break;
					case CLOSED:
						session.close();
						break;
					}
				}
			}
	  };

	@Override
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView( this );
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		me = this;

        //ボリューム調節ボタンで音楽の音量を変更する
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        // onNewIntent matches incoming data against this URL to recognise the return from Twitter
        // authorization.
        mCallbackURL = getString(R.string.twitter_callback_url);
        mTwitter = TwitterUtils.getTwitterInstance(this);
        
        //FB用の認証トークンを取得してsessionオブジェクトを拡張する
		Session session = Session.getActiveSession();
		// A session is restored or created only when none is active; one that already holds a
		// cached token (CREATED_TOKEN_LOADED) is opened for reading at once.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this));
			}
		}

        // UUIDとして各プロモーションに送信する。
        AMoAdSdk.sendUUID(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);

		// The stored count is read before it is incremented, so stored values 0, 5, 10 and so on
		// trigger the ad: the first onCreate and every fifth one after it.
		SharedPreferences pref = getSharedPreferences("live_aid",MODE_PRIVATE);
		int resumeCount = pref.getInt("LIVE_AID_COUNT", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("LIVE_AID_COUNT", resumeCount + 1);
		
		//5回に1回表示
		if(resumeCount % 5 == 0){
			if((mAidAdController == null) && AdController.isValidMediaCode(_AID_MEDIA_CODE)){
				Log.d(TAG,"Live AID Loading...");
				mAidAdController = new AdController(_AID_MEDIA_CODE,this);
				mAidAdController.startPreloading();
				// A daemon timer shows the preloaded dialog on the UI thread after one second,
				// then cancels itself.
				Timer timer = new Timer(true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAidAdController.showDialog(DialogType.ON_DEMAND);
								mAidAdController.stopPreloading();
							};
						});
						timer.cancel();
					}
				}, 1000); // タイマー実行までの遅延時間を指定します。
			}
		}
		// The incremented count is saved whether or not the ad was shown.
		editor.commit();

		// Polls every second until the game view has a non-zero width and height, because the
		// banner and icon sizes are derived from them; the ads are then added on the UI thread and
		// polling stops.
		Timer bannerShowTask = new Timer(true);
		bannerShowTask.schedule(new TimerTask() {
			@Override
			public void run() {
				ViewGroup view = (ViewGroup)findViewById(android.R.id.content);
				FrameLayout graphicLayout = (FrameLayout)view.getChildAt(0);
				if(graphicLayout.getWidth() > 0 && graphicLayout.getHeight() > 0){
					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initGFBanner();
							initIconAd(ASTER_ALIGNMENT.BOTTOM);
						}
					});
					bannerShowTask.cancel();
				}
			}
		}, 1000, 1000); 
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendView("/Gusoku/Main");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(TAG, String.format("onActivityResult In: requestCode = %d, resultCode = %d", requestCode, resultCode));
	
		super.onActivityResult(requestCode, resultCode, data);
		// Passed to the active Facebook session before the request codes below are checked, so the
		// session sees login and permission results.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	
		switch (requestCode) {
		// 1001 is the request code of the tweet screen and 1002 that of the Facebook post screen;
		// only RESULT_OK marks the post as done.
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				isTweeted = true;
			}
			break;
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				isFBPosted = true;
			}
			break;
		}
		Log.d(TAG, "onActivityResult End");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
		Session session = Session.getActiveSession();
		// Lets onCreate restore this session from savedInstanceState when the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume　In");
	    Log.d(TAG, String.format("isTweeted = %b, isFBPosted = %b", isTweeted, isFBPosted));
		
		super.onResume();
		// Each flag is cleared before scheduling, so a later resume does not report the same post
		// twice; the event is sent half a second later through runOnGLThread.
		if (isTweeted) {
			isTweeted = false;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					me.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								Log.d(TAG, "before nativeEventJni run");

								nativeEventJni("tweetComplete");
								Log.d(TAG, "after nativeEventJni end");
							}	
					});	
					timer.cancel();
				}
			}, 500); 
		}
		if (isFBPosted) {
			isFBPosted = false;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					me.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								Log.d(TAG, "before nativeEventJni run");

								nativeEventJni("fbPostComplete");
								Log.d(TAG, "after nativeEventJni end");
							}	
					});	
					timer.cancel();
				}
			}, 500);			
		}
		Log.d(TAG, "onResume End");
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause In");
		super.onPause();
		Log.d(TAG, "onPause End");
	}


	public static boolean isOnline() {
	    Log.d(TAG, "isOnline In");
	    boolean result = false;
	    // Returns false when there is no active network at all.
	    ConnectivityManager cm = (ConnectivityManager)me.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	
	    // ネットワークが有効か判定.
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null) {
	    	 Log.d(TAG, "NetworkInfo Is Not Null");
	 		result = cm.getActiveNetworkInfo().isConnected();
	 	    Log.d(TAG, String.format("result = %b", result));
	    }

	 
		return result;
	}
	
	@SuppressWarnings("unused")
	public static void launchUrl(final String url) {
		// Opens the URL in whatever app handles ACTION_VIEW for it.
		Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		me.startActivity( i );
	}
	
	@SuppressWarnings("unused")
	public static void openTweetDialog(String tweet) {
        // Stored statically so that successOAuth can still use the message after the browser login
        // round trip.
        tweetMessage = tweet;
        me.showProgressDialog();
        saveCCScreenShotJni();

		// Without a stored token the user goes through startTwitterAuthorize, and the tweet screen
		// opens later from successOAuth; otherwise it opens at once under request code 1001.
		if(!TwitterUtils.hasAccessToken(me)) {
			// アクセストークンがない場合
			me.runOnUiThread(new Runnable() {
				public void run() {
					me.startTwitterAuthorize();
				}
			});
		} else {
			Intent intent = new Intent(me, TweetActivity.class);
			intent.putExtra("kind", 1001);
			intent.putExtra("message", tweet);
			me.startActivityForResult(intent, 1001);
		}
	
        // Queued on the UI thread right after dispatch, without waiting for authorization or the
        // post screen.
        me.hideProgressDialog();
	}
	
	@SuppressWarnings("unused")
	public static void openFacebookDialog(String message) {
        Log.d(TAG, "openFacebookDialog In");
        tweetMessage = message;
        me.showProgressDialog();
        saveCCScreenShotJni();

	    Session session = Session.getActiveSession();
	    if (session != null && session.isOpened()) {
			// 이미 open되어 있으므로 게시한다.
			me.postFacebook(message);
		} else {
			// With no open session, the session is opened here, and statusCallback posts
			// tweetMessage once the OPENED state arrives.
			Log.d(TAG, "call startFacebookAuthorize()");

			me.startFacebookAuthorize();
		}
    
	    me.hideProgressDialog();
        Log.d(TAG, "openFacebookDialog End");
	}
	
	@SuppressWarnings("unused")
	public static void trackView(String screen){
		Log.d(TAG, String.format("trackView In (Screen = %s)", screen));

		EasyTracker.getTracker().sendView(screen);

		Log.d(TAG, "trackView End");
	}
	
	@SuppressWarnings("unused")
	public static void trackEvent(String action, String category, String label)	{
		Log.d(TAG, String.format("trackEvent In (category = %s, action = %s, label = %s)", category, action, label));

		// sendEvent takes category first, while this method takes action first; the value argument
		// is null.
		EasyTracker.getTracker().sendEvent(category, action, label, null);
		
		Log.d(TAG, "trackEvent End");
	}
	
	@SuppressWarnings("unused")
	public static void showGameFeat(){
	    GameFeatAppController.show(me);
	}

	@SuppressWarnings("unused")
	public static void showAMoAd() {
		// 広告ウォール画面の呼び出し
		Intent intent = new Intent(me, AMoAdSdkWallActivity.class);
		me.startActivity(intent);
	}
	
	@SuppressWarnings("unused")
	public static void showAsterAd() {
		me.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// Shows the icon row at the top; this is the layout that clearIconAd later
				// removes.
				me.initIconAd(ASTER_ALIGNMENT.TOP);
			}
			
		});
	}
	
	@SuppressWarnings("unused")
	public static void hideAsterAd() {
		me.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				me.clearIconAd();
			}
			
		});
	}
	private void postFacebook(String message) {
		// Lacking permission, it only requests it; otherwise it opens TweetActivity with kind 1002
		// under the matching request code.
		if(!hasPublishPermission()){
			Session session = Session.getActiveSession();
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(me , PERMISSIONS));
		}else{
			Intent intent = new Intent(me, TweetActivity.class);
			intent.putExtra("kind", 1002);
			intent.putExtra("message", message);
			startActivityForResult(intent, 1002);
		}
	}

	//ここからnative呼び出し
	
	public static String encryptAES(String plainText) {
		// Returns an empty string if encryption throws.
		String encryptedText = "";
		
		try {
			   encryptedText = Crypto.encrypt(CRYPT_SEED, plainText);
			} catch (Exception e) {
			   e.printStackTrace();
			}
		
		return encryptedText;
	}
	public static String decryptAES(String base64) {
		// Decrypts with the same seed as encryptAES and returns an empty string if decryption
		// throws.
		String plainText = "";
		try{
			   plainText = Crypto.decrypt(CRYPT_SEED, base64);
			}catch (Exception e){
			   e.printStackTrace();
			}

	
		return plainText;
	}
	/**
	 * Implemented in the native library loaded above; onResume uses nativeEventJni to send the
	 * tweetComplete and fbPostComplete events.
	 */
	private static native void nativeEventJni( final String event );
	private static native void saveCCScreenShotJni();

	
	private static void intentDispatcher(String text, final String imagePath, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (packageName != null && className != null) {
			intent.setClassName(packageName, className);
		}

		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);

		 try {  
		    me.startActivity(intent);  
		 } catch (ActivityNotFoundException e) {  
			 if (packageName != null && className != null) {
				 intentDispatcher(text, imagePath, null, null);
			 }
		 } 


	}

	
	/**
	 * Twitterから認証画面のURLを取得しアプリから表示する
	 */
	private void startTwitterAuthorize() {
		// Fetches the request token off the UI thread and keeps it in mRequestToken, which
		// onNewIntent needs later to exchange the verifier; on failure url stays null and nothing
		// opens.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// 非同期で認証に必要なトークンを取得する
				String url = null;
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL);
					url = mRequestToken.getAuthorizationURL();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return url;
			}
			@Override
			protected void onPostExecute(String url) {
				if(url != null) {
					// ID・PASS入力画面に飛ばす
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}
		};
		task.execute();
	}
	private void startFacebookAuthorize() {
		Session session = Session.getActiveSession();
		Log.d(TAG, "startFacebookAuthorize: session state is " + session.getState() +
				", isOpend:" + session.isOpened() +
				", isClosed:" + session.isClosed());
		// Opens the session with the login UI allowed and reports state changes to statusCallback.
		Session.openActiveSession(this, true, statusCallback);
	}
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// No active session counts as lacking the permission.
		return session != null && session.getPermissions().contains("publish_actions");
	}

	@SuppressWarnings("unused")
    @Override
    public void onNewIntent(Intent intent) {
    	// Only intents whose data begins with the callback URL are handled, which is how the
    	// return from Twitter authorization is recognised.
    	if (intent == null
    			|| intent.getData() == null
    			|| !intent.getData().toString().startsWith(mCallbackURL)){
    		return;
    	}
 
    	final String verifier = intent.getData()
    			.getQueryParameter("oauth_verifier");
 
    	// Exchanges the saved request token and the verifier for an access token in the
    	// background, then shows a toast with the outcome.
    	AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
    		@Override
    		protected AccessToken doInBackground(String... params) {
    			AccessToken accessToken = null;
    			try {
    				accessToken = mTwitter
    						.getOAuthAccessToken(mRequestToken, params[0]);
    			} catch (TwitterException e) {
    				e.printStackTrace();
    			}
    			return accessToken;
    		}
 
    		@Override
    		protected void onPostExecute(AccessToken accessToken) {
    			if (accessToken != null) {
    				showToast("認証成功！");
    				successOAuth(accessToken);
    			} else {
    				showToast("認証失敗");
    			}
    		}
    	};
 
    	task.execute(verifier);
    }
 
    /**
     * 認証成功、アプリ側で諸々の処理
     */
    private void successOAuth(AccessToken accessToken) {
    	// アクセストークンを保存
    	TwitterUtils.storeAccessToken(this, accessToken);
		// Opens the tweet screen with the message saved by openTweetDialog, under request code
		// 1001, so that onActivityResult can set isTweeted.
		Intent intent = new Intent(me, TweetActivity.class);
		intent.putExtra("kind", 1001);
		intent.putExtra("message", tweetMessage);
		me.startActivityForResult(intent, 1001);
    }
    
	private void showProgressDialog() {
		// Posted to the UI thread so the dialog can be shown whichever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
			}
		});
	}
    
	private void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.hide();
			}
		});
	}
    
    private void showToast(String text) {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT)
    		.show();
    }

	private void initGFBanner(){
		ViewGroup view = (ViewGroup)findViewById(android.R.id.content);
		FrameLayout graphicLayout = (FrameLayout)view.getChildAt(0);
		
		// Half the game view's width and 1/11.2 of its height; for a 720x1280 view the banner is
		// 360x114.
		int width = graphicLayout.getWidth() / 2;
		int height = (int)(graphicLayout.getHeight() / 11.2f);
	    
	    // ImageButtonのインスタンスを生成する.
		ImageButton imgbtn = new ImageButton(this);
	    imgbtn.setImageResource(R.drawable.banner);          // 押下前画像をセットする.
	    imgbtn.setScaleType(ImageView.ScaleType.FIT_XY);
	    imgbtn.setBackgroundColor(getResources().getColor(android.R.color.background_dark));   // 背景色を設定する.
	    imgbtn.setPadding(0, 0, 0, 0);                            // パディングを設定する.
	    
	    imgbtn.setOnClickListener(new OnClickListener() {
	    	@Override
			public void onClick(View v) {
		    	GameFeatAppController.show(me);
		    }
	    });
	    
	    // LayoutParamsのインスタンスを生成する.
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
	    // Anchored to the bottom of a RelativeLayout added over the game view; a click opens the
	    // same GameFeat screen as showGameFeat.
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	   
		
	    RelativeLayout layout = new RelativeLayout(this);
	    layout.addView(imgbtn, layoutParams);
		graphicLayout.addView(layout);
	}
	
	private enum ASTER_ALIGNMENT{
		TOP,
		BOTTOM,
	}
	
	private void initIconAd(ASTER_ALIGNMENT align) {
		Log.d(TAG, "initIconAd() IN");
		ViewGroup view = (ViewGroup)findViewById(android.R.id.content);
		FrameLayout graphicLayout = (FrameLayout)view.getChildAt(0);
		
		Log.d(TAG, String.format("width = %d, height = %d", graphicLayout.getWidth(), graphicLayout.getHeight()));
		// For a 720x1280 view: iconSize = 116, iconHeight = 126, iconMargin = 40, so the row is
		// 116*3 + 40/2 = 368 pixels wide.
		int iconSize    = (int)(graphicLayout.getWidth() / 6.2f);
		int iconHeight  = (int)(graphicLayout.getHeight() / 10.1f);
		int iconMargin  = graphicLayout.getWidth() / 18;

		Log.d(TAG, String.format("iconSize = %d, iconHeight = %d, iconMargin = %d", iconSize, iconHeight, iconMargin));
		
		// AdListの間にmarginを入れたいのでそのためのlayoutParamsを予め作っておく
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize * 3 + iconMargin / 2, iconHeight);

		if(align == ASTER_ALIGNMENT.TOP){
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(  0, iconMargin,   0,             0); 
		}else if(align == ASTER_ALIGNMENT.BOTTOM){
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The negative bottom margin moves the row half a margin past the bottom edge, 20
			// pixels when the margin is 40.
			layoutParams.setMargins(  0,             0,   0, -iconMargin/2);
		}

		final LinearLayout adList = new LinearLayout(this);
		adList.setGravity(Gravity.CENTER_HORIZONTAL);
		adList.setLayoutParams(layoutParams);
		
		// アドリスト3個分のレイアウトを作成
		iconAdLoader = new IconLoader<Integer>(_MEDIA_CODE, this);
		iconAdLoader.setRefreshInterval(30);
		iconAdLoader.startLoading();
		// Three equal-weight cells of iconSize by iconHeight share one loader, and an IconAd is
		// built for each.
		for(int ii=0;ii<3;ii++){
			final LinearLayout adSep = new LinearLayout(this);
			LinearLayout.LayoutParams layoutSubParams = new LinearLayout.LayoutParams(iconSize, iconHeight, 1);
			adSep.setLayoutParams(layoutSubParams);
			
			
			new IconAd(this, adSep, iconAdLoader);
			adList.addView(adSep);
			
		}
			
		// Only a TOP row is kept in iconAdLayout; the BOTTOM wrapper is added without any stored
		// reference.
		if(align == ASTER_ALIGNMENT.TOP){
			iconAdLayout = new RelativeLayout(this);
		    iconAdLayout.addView(adList);
			graphicLayout.addView(iconAdLayout);
		}else if(align == ASTER_ALIGNMENT.BOTTOM){
			RelativeLayout bgRelativeLayout = new RelativeLayout(this);
			bgRelativeLayout.addView(adList);
			graphicLayout.addView(bgRelativeLayout);
		}
		Log.d(TAG, "initIconAd() OUT");
	}
	
	private void clearIconAd(){
		ViewGroup view = (ViewGroup)findViewById(android.R.id.content);
		FrameLayout graphicLayout = (FrameLayout)view.getChildAt(0);
		
		// Uses both iconAdLayout and iconAdLoader, so a TOP showAsterAd must have run first; the
		// layout field is then set to null.
		iconAdLayout.removeAllViews();
		graphicLayout.removeView(iconAdLayout);
		
		iconAdLayout = null;
		
		iconAdLoader.stopLoading();
	}
	
	/**
	 * Created at most once per activity, in onCreate, and only on counted launches when the media
	 * code is valid.
	 */
	AdController mAidAdController;

}
