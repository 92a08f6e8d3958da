/*
 * Launch screen that sends the user to MainActivity, either straight away for the camera or after
 * picking an image from the gallery. The picked image's URI travels through the static
 * WorkSpace.currentSelectPhotoUri rather than inside the intent. On creation it registers the
 * device for GCM push messages when CheckPackage.isInstall reports the services framework package,
 * and it starts loading two interstitial ads. Pressing back shows whichever ad is ready, then
 * either finishes at once or, while the rating flag in SharedPreferences is unset, shows a rate
 * dialog whose two buttons both finish the activity.
 */
package com.vellavia.animalface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends Activity {

	/**
	 * These two values are used twice: 19 is the request code for the gallery pick, and both 18
	 * and 19 are written into the intent flags passed to MainActivity to mark where the photo
	 * comes from.
	 */
	public static final int ACTION_GALLERY	= 19;
	public static final int ACTION_CAMERA	= 18;
	
	AsyncTask<Void, Void, Void> mRegisterTask;

	public static final String SHARED_MAIN_XML = "main.xml";
	public static final String SHARED_MAIN = "main";
	SharedPreferences mShared = null;
	public static final String KEY_IF_RATING = "rating";
	private static final String APP_MARKET = "market://details?id=com.vellavia.animalface";
	WindowManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		CheckPackage checkPackage = new CheckPackage();
		if(checkPackage.isInstall("com.google.android.gsf", this)){
			String regId = GCMRegistrar.getRegistrationId(this);
			// An empty ID means the device is not yet registered, so a GCM registration is
			// started. Otherwise the known ID is sent to the app server on a background thread.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = 
								ServerUtilities.register(StartActivity.this, regId);
						// Registering with the app server failed, so
						// unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(StartActivity.this);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Dropping the reference once the task is done leaves the field null
						// whenever no registration task is running.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
		
		
		// This preferences file holds the rating flag, which onKeyDown reads and Rate writes.
		mShared = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);
		
	//广告弹窗	
		interstitial = new InterstitialAd(this);
	    // Insert the Ad Unit ID
	    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
	    
	    interstitial.setAdListener(new AdListener() {
	    	@Override
		    public void onAdLoaded() {
		     }

		    @Override
		    public void onAdClosed() {
		         super.onAdClosed();
		        }


		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		       }
		    
		});
	    // The ad starts loading here so that one may be ready by the first back press.
	    interstitial.loadAd(new AdRequest.Builder().build());
		
		
		interstitial2 = new InterstitialAd(this);
	    interstitial2.setAdUnitId("YOUR_SECOND_AD_UNIT_ID");
		
		interstitial2.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		     }

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		       }
		    
		});
		// The second ad is shown only when the first is not loaded.
		interstitial2.loadAd(new AdRequest.Builder().build());
		
		
	}
	
	public void openCamera(View v){
		
		
		Intent openCameraIntent = new Intent(this, MainActivity.class);
		// The flags field carries the ACTION_CAMERA marker (18) instead of real intent flags; the
		// gallery path passes 19 the same way.
		openCameraIntent.setFlags(ACTION_CAMERA);
		
		startActivity(openCameraIntent);
	
	}
	
	public void openGallery(View v){
		
		Intent openGalleryIntent = new Intent(
		            Intent.ACTION_PICK,
		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		// The chosen image comes back through onActivityResult with requestCode 19.
		startActivityForResult(openGalleryIntent, ACTION_GALLERY);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks are ignored, and ACTION_GALLERY is the only request code handled.
		if (resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
				case ACTION_GALLERY:			    
				    
				    if(data.getData()==null){
				    	Toast.makeText(this, "error please try again", Toast.LENGTH_SHORT).show();
				    }else
				    {
				    	// The URI must be stored before startActivity, so that it is already in
				    	// place when MainActivity starts.
				    	WorkSpace.currentSelectPhotoUri = data.getData();
				    	
				    	Intent gotoMain = new Intent(this, MainActivity.class);
				    	gotoMain.setFlags(ACTION_GALLERY);
				    	startActivity(gotoMain);
				    }
				    break;
		
			}
		}
	}
	
	private InterstitialAd interstitial;
	private InterstitialAd interstitial2;
	
	/**
	 * Shows the first ad if it is loaded, otherwise the second one. The shown ad is reloaded at
	 * once so the next call has one ready; if neither is loaded, nothing happens.
	 */
	public void displayInterstitial() {
		  // If Ads are loaded, show Interstitial else show nothing.
			if (interstitial.isLoaded()) {
		          interstitial.show();
		          
		          interstitial.loadAd( new AdRequest.Builder().build() );
		    } else if (!interstitial.isLoaded() && interstitial2.isLoaded()){
		    	    	
		          interstitial2.show();
		          
		          interstitial2.loadAd(new AdRequest.Builder().build() );
		    }
		    		
		}
	
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// For the back key the flag stays true, so the event is consumed; every other key gets
			// the default handling.
			boolean flag = true;

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				displayInterstitial();
				// The ad is shown first. A true rating flag, which only Rate sets, closes the
				// screen; otherwise the dialog decides.
				if (mShared.getBoolean(KEY_IF_RATING, false)) {
					finish();
				} else {
					MyshowDialog();
				}

			} else
				flag = super.onKeyDown(keyCode, event);

			return flag;
		}

		/**
		 * Both buttons finish the activity. "Rate Now" calls Rate first.
		 */
		public void MyshowDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.five_star);
			builder.setTitle("Rate Me");
			builder.setMessage("If this app inspire you,please rate me,thanks!");

			builder.setPositiveButton("Maybe Later",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							finish();
						}
					});
			builder.setNegativeButton("Rate Now",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							Rate();
							finish();
							
						}
					});
			builder.create().show();
		}
		
		public void Rate(){
			Uri uri = Uri.parse(APP_MARKET);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				// No app store to rate in: the flag stays unset, so the dialog asks again.
				e.printStackTrace();
				return;
			}
			
			// The flag is written only after the store page has opened. commit writes it
			// synchronously before finish runs.
			SharedPreferences.Editor editor = mShared.edit();
			editor.putBoolean(KEY_IF_RATING, true);
			editor.commit();
		}
}
