/*
 * Builds a share screen. onCreate fills the text box from the launching Intent's "message" extra,
 * loads a processed screenshot, and uses the "kind" extra to wire the action button to either a
 * Twitter status update or a Facebook photo upload. Both paths show the same progress dialog and
 * send the current text with the image. On success they return RESULT_OK with a result extra and
 * finish; on failure they toast and stay open. Analytics tracking starts and stops with the
 * activity's visible lifetime.
 */
package jp.zenlatix.gusoku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import jp.zenlatix.gusoku.util.GraphicUtil;
import jp.zenlatix.gusoku.util.TwitterUtils;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TweetActivity extends Activity {
	private static final String TAG = "TweetActivity";
	private int mKind = 0;
	private Bitmap mScreenShot;
	private EditText mInputText;
	private Twitter mTwitter;
	/**
	 * Spinner that cannot be cancelled. tweet() and fbPost() show it and their completion
	 * callbacks dismiss it, so the screen stays blocked while a post is in flight.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate In");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tweet);
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Pleas wait...");
        progressDialog.setCancelable(false);

		Intent intent = getIntent();
		this.mKind = intent.getIntExtra("kind", 0);
		// If the extra is absent, message is null, and the concatenation below yields the text
		// "null" followed by the link.
		String message = intent.getStringExtra("message");
		// append app url
		message += " https://play.google.com/store/apps/details?id=jp.zenlatix.gusoku";
		
		mTwitter = TwitterUtils.getTwitterInstance(this);
		mInputText = (EditText)findViewById(R.id.input_text);
		mInputText.setText(message);
		// The bitmap is loaded once here; both the preview drawable and the uploaded image reuse
		// it.
		mScreenShot = getNewsPaperBitmap();
		
		// 編集ウィンドウのサイズにあわせて画像サイズを変更
		Timer timer = new Timer(true);
		// The EditText has no size until layout, so a daemon timer checks every second, starting
		// after one second, until both dimensions are positive.
		timer.schedule(new TimerTask(){
			public void run(){
				Log.d(TAG, String.format("!!! EditText Size : width = %d, height = %d", mInputText.getWidth(), mInputText.getHeight()));
				if (mInputText.getWidth() > 0 && mInputText.getHeight() > 0){
					runOnUiThread(new Runnable(){
						public void run(){
							// The preview is a square a third of the box width wide, for example
							// 300x300 for a 900 px box, shown below the text.
							int new_size = mInputText.getWidth() / 3;
							Log.d(TAG, String.format("!!! resize to %d", new_size));
							
							Drawable screenshot = new BitmapDrawable(mScreenShot);
							screenshot.setBounds(0, 0, new_size, new_size);
							mInputText.setCompoundDrawables(null, null, null, screenshot);
						}
					});
					// Cancelling stops further checks once the drawable has been posted; until
					// then the check repeats each second.
					timer.cancel();
				}
			}
		}, 1000, 1000);
		
		Log.d(TAG, String.format("mKind = %d", mKind));
		// A kind of 1001 wires tweet() and 1002 wires fbPost() with a relabelled button; any other
		// value leaves the button without a click listener.
		switch(mKind) {
		case 1001:	// tweet
			findViewById(R.id.action_tweet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tweet();
				}
			});
			break;
		case 1002:  // facebook post
			((Button)findViewById(R.id.action_tweet)).setText("投稿");
			findViewById(R.id.action_tweet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fbPost();
				}
			});
			break;
		default:
			break;
		}
		Log.d(TAG, "onCreate Out");
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so each visible period is reported.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tweet, menu);
		return true;
	}

	private void tweet() {
		// show progress dialog
        progressDialog.show();
        
		AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(String... params) {
				// Stays false if updateStatus or the media attach throws TwitterException, which
				// onPostExecute reports as failure.
				Boolean result = false;
				try {
					Log.d(TAG, "tweet doInBackground() In");
					StatusUpdate status = new StatusUpdate(params[0]);
					
					// 画像添付
					InputStream is = GraphicUtil.bitmap2InputStream(mScreenShot);
					// The screenshot is converted to a stream and attached under the name
					// image.png.
					status.media("image.png", is);
					mTwitter.updateStatus(status);
					Log.d(TAG, "tweet doInBackground() Out");
					result = true;
				} catch(TwitterException e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				Log.d(TAG, "onPostExecute In");
				progressDialog.dismiss();
				if(result) {
					// tweet成功時
					showToast("ツイートが完了しました！");
					
					// return intent
					Intent intent = new Intent();
					intent.putExtra("tweet_result", "success");
					// The result is set before finish() so that it reaches the launching activity.
					TweetActivity.this.setResult(Activity.RESULT_OK, intent);
					
					TweetActivity.this.finish();
				} else {
					// tweet失敗時
					showToast("ツイートに失敗しました。");
				}
				Log.d(TAG, "onPostExecute End");
			}
		};
		// The text is read here on the UI thread and passed in as params[0], so the background
		// work never touches the EditText.
		task.execute(mInputText.getText().toString());
	}
	
	private void fbPost() {
		// show progress dialog
        progressDialog.show();
        
        String message = mInputText.getText().toString();
        // Uploads the screenshot with the active Facebook session. The callback runs when the
        // request completes and mirrors tweet()'s handling, using a "facebook_result" extra.
        Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), mScreenShot, 
        		new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                    	progressDialog.dismiss();
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            showToast("投稿しました！");
                            
                            // return intent
        					Intent intent = new Intent();
        					intent.putExtra("facebook_result", "success");
        					TweetActivity.this.setResult(Activity.RESULT_OK, intent);
        					
                            TweetActivity.this.finish();
                        } else {
                        	showToast("投稿に失敗しました。");
                        	Log.d(TAG, error.getErrorMessage());
                        }
                    }
                }); 
        // The caption is added to the request parameters before executeAsync sends it.
        request.getParameters().putString("message", message);
        request.executeAsync();
	}
	
	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cuts a 640x352 band from the saved screenshot and converts it to grayscale. It scales the
	 * band to 715x394, pastes it onto the paper asset at offset (22, 62), and scales the result to
	 * 450x450.
	 */
	private Bitmap getNewsPaperBitmap() {
		Bitmap bmp = null;
		try {
			InputStream is = openFileInput("screenshot.png");
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			
			// read newspaper data
			InputStream isp = getResources().getAssets().open("paper.png");
			Bitmap paper = BitmapFactory.decodeStream(isp);
			isp.close();
			
			// cut the specified part of image
			int x = 0, y = 408, width = 640, height = 352;
			// Screenshots taller than 1000 px are cut lower; for example, a 1136 px-high image is
			// cropped from y=584 instead of 408.
			if (bmp.getHeight() > 1000) {
				// 縦長の画像ではy値を調整
				y = 584;
			}
			bmp = GraphicUtil.cropBitmap(bmp, x, y, width, height);
			
			// convert to grayscale
			bmp = GraphicUtil.toGrayscale(bmp);
			
			// scale image
			bmp = Bitmap.createScaledBitmap(bmp, 715, 394, false);

			// conflate background and image
			bmp = GraphicUtil.conflateBitmap(paper, bmp, 22, 62);
			
			// return scaled bitmap
			bmp = Bitmap.createScaledBitmap(bmp, 450, 450, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// After an IOException, this is null if the screenshot could not be read, or an
		// unprocessed screenshot if the paper asset failed.
		return bmp;
	}
	
}
