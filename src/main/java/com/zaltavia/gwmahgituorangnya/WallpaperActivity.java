/*
 * Shows a scrolling strip of bundled drawable images with a large preview of the selected one,
 * plus a banner and an interstitial ad. Selecting a strip item updates the preview and records its
 * list index in presentSelectedWallpaper. The set-wallpaper button and the share and save menu
 * items each decode that image into the shared bitmap field, then start a saveEditedImage task.
 * The task writes the bitmap as a JPEG to external storage and, on the main thread, opens a share
 * chooser or a set-as chooser depending on its flags.
 */
package com.zaltavia.gwmahgituorangnya;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltavia.gwmahgituorangnya.service.GridImageAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class WallpaperActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
	public static final int ADDED_EXTRA = 6;
	ImageView fullImage;
	private GridImageAdapter adapter;
	Gallery gallery;
	AdView adView;
	/**
	 * Used only as the log tag for ad messages.
	 */
	String  developerId="wallpaperdev";
	private InterstitialAd interstitialAd;
	private Bitmap bitmap;
	/**
	 * Index into imagesUrl, not a gallery position; it starts at 0, so saving before any selection
	 * uses the first image.
	 */
	private int presentSelectedWallpaper=0;
	/**
	 * Static, so it is shared by every instance of this activity and rebuilt by populateList on
	 * each onCreate.
	 */
	public static List<Integer> imagesUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhome);

		// The list must be filled before the adapter is built from it on the next lines.
		populateList();
		gallery = findViewById(R.id.gallary);
		adapter = new GridImageAdapter(this, imagesUrl);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		fullImage = findViewById(R.id.full_image1);
		adView = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		// The listener reads interstitialAd only when an ad callback fires, after onCreate has
		// assigned it further down.
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					Log.d(developerId, "sukses load");
				}
				Log.d(developerId, "problem on load ads");
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(developerId, "onfailded on load ads");
			}
		});
		
		
		interstitialAd = new InterstitialAd(this);
	
		// Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
		interstitialAd.loadAd(adRequest);
		
		adView.loadAd(adRequest);
	}
	

	/**
	 * Holds 53 drawable ids; their order defines the indexes stored in presentSelectedWallpaper
	 * and used by every save path.
	 */
	public void populateList() {

		imagesUrl = new ArrayList<Integer>();

		imagesUrl.add(R.drawable.image_1);
		imagesUrl.add(R.drawable.image_2);
		imagesUrl.add(R.drawable.image_3);
		imagesUrl.add(R.drawable.image_4);
		imagesUrl.add(R.drawable.image_5);
		imagesUrl.add(R.drawable.image_6);
		imagesUrl.add(R.drawable.image_7);
		imagesUrl.add(R.drawable.image_8);
		imagesUrl.add(R.drawable.image_9);
		imagesUrl.add(R.drawable.image_10);
		imagesUrl.add(R.drawable.image_11);
		imagesUrl.add(R.drawable.image_12);
		imagesUrl.add(R.drawable.image_13);
		imagesUrl.add(R.drawable.image_14);
		imagesUrl.add(R.drawable.image_15);
		imagesUrl.add(R.drawable.image_16);
		imagesUrl.add(R.drawable.image_18);
		imagesUrl.add(R.drawable.image_19);
		imagesUrl.add(R.drawable.image_20);
		imagesUrl.add(R.drawable.image_21);
		imagesUrl.add(R.drawable.image_22);
		imagesUrl.add(R.drawable.image_23);
		imagesUrl.add(R.drawable.image_24);
		imagesUrl.add(R.drawable.image_25);
		imagesUrl.add(R.drawable.image_26);
		imagesUrl.add(R.drawable.image_27);
		imagesUrl.add(R.drawable.image_28);
		imagesUrl.add(R.drawable.image_29);
		imagesUrl.add(R.drawable.image_30);
		imagesUrl.add(R.drawable.image_31);
		imagesUrl.add(R.drawable.image_32);
		imagesUrl.add(R.drawable.image_33);
		imagesUrl.add(R.drawable.image_34);
		imagesUrl.add(R.drawable.image_35);
		imagesUrl.add(R.drawable.image_36);
		imagesUrl.add(R.drawable.image_37);
		imagesUrl.add(R.drawable.image_38);
		imagesUrl.add(R.drawable.image_39);
		imagesUrl.add(R.drawable.image_40);
		imagesUrl.add(R.drawable.image_41);
		imagesUrl.add(R.drawable.image_42);
		imagesUrl.add(R.drawable.image_43);
		imagesUrl.add(R.drawable.image_44);
		imagesUrl.add(R.drawable.image_45);
		imagesUrl.add(R.drawable.image_46);
		imagesUrl.add(R.drawable.image_47);
		imagesUrl.add(R.drawable.image_48);
		imagesUrl.add(R.drawable.image_49);
		imagesUrl.add(R.drawable.image_50);
		imagesUrl.add(R.drawable.image_51);
		imagesUrl.add(R.drawable.image_52);
		imagesUrl.add(R.drawable.image_53);
		imagesUrl.add(R.drawable.image_54);
		
	} 

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		//mengubah posisi untuk looping gallery
		if (position < 3) gallery.setSelection(imagesUrl.size() + 2, false);
		// Jumps keep the selection away from the ends of the strip: with 53 entries, position 2
		// jumps to 55 and position 57 jumps to 4, without animation.
		if (position > imagesUrl.size()+3) gallery.setSelection(4, false);
		
		ImageView imgView = gallery.getSelectedView()
				.findViewById(R.id.gridview_image);
		// The list index comes from the tag the adapter put on the item view, so the gallery
		// position is never used as an index.
		int index = Integer.parseInt(imgView.getTag() + ""); 

		fullImage.setImageDrawable(getResources().getDrawable(
				imagesUrl.get(index)));
		presentSelectedWallpaper=index;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to a fixed early position so the strip always has a selection.
		gallery.setSelection(3, false);
	}

	public void setWallpaperClick(View v) {
		
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		// Decoded here on the main thread because the task reads this field when it runs, so it
		// must be set before execute.
		bitmap = BitmapFactory.decodeResource(getResources(),imagesUrl.get(presentSelectedWallpaper));
		// Flags (false, true): no share chooser, but open the set-as chooser after saving.
		new saveEditedImage(false,true).execute();
	}
	
	//method untuk membuat file output gambar
	public File getOutputMediaFile(){
	    // The folder sits at the root of external storage and is named by the app_name string.
	    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), 
	    		getResources().getString(R.string.app_name));
	    
	    if (!mediaStorageDir.exists()){
	        if (!mediaStorageDir.mkdirs()){
	            Log.d("gambar dp","failed to create directory");
	            // A null return makes the caller's getPath throw; its catch turns that into a
	            // failed save.
	            return null;
	        } 
	    } 
	    // One name per second, so two saves within the same second produce the same path.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile;
	    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	    		 "IMG_" + timeStamp + ".jpg");
	    
	    Log.i("gambar DP", ""+mediaFile.getPath());
	    
	    return mediaFile;
	}
	
	public void createSetAsIntent(String image){
		Uri u= Uri.parse("file://" + image);
		// ACTION_ATTACH_DATA asks the system to offer apps that can use the image, such as setting
		// it as wallpaper.
		Intent i=new Intent(Intent.ACTION_ATTACH_DATA);
    	i.setDataAndType(u,"image/jpeg");
        i.putExtra("mimeType", "image/jpeg");
        startActivity(i);
	}
	
	/**
	 * The two flags select what happens after a successful save: share, set-as, or neither for a
	 * plain save.
	 */
	class saveEditedImage extends AsyncTask<Void, Void, String> {
		boolean isShare,_setWall;
		public saveEditedImage(boolean share, boolean setWall){
			isShare=share;
			_setWall=setWall;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String SAVED_MEDIA_PATH = null;
			FileOutputStream out = null;
			try {
				File destImage = getOutputMediaFile() ; 
				SAVED_MEDIA_PATH = destImage.getPath();
				out = new FileOutputStream(destImage); 
				// Quality 90 out of 100; the return value is not checked, so a failed compress
				// still yields a path.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);			 
				out.flush();
				out.close();
				// Registers the new file with the media store so gallery apps can list it; the
				// null callback means no completion is awaited.
				MediaScannerConnection.scanFile(WallpaperActivity.this,
						new String[] { SAVED_MEDIA_PATH }, new String[] { "image/jpeg" },null);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a null destination file, reports null so onPostExecute
				// shows the not-saved toast.
				SAVED_MEDIA_PATH = null;
				if (out != null) try { out.close(); } catch (IOException ignored) { }
			}
			return SAVED_MEDIA_PATH;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread, so showing the ad and starting activities here is allowed.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			if (result != null) {
				Toast.makeText(getBaseContext(), "Wallpaper Saved @\n" + result, Toast.LENGTH_LONG).show();				
				if(isShare) {
					String packageName = getApplicationContext().getPackageName();
					Intent share = new Intent(Intent.ACTION_SEND);		
					// Shares the saved file by its file URI together with text that ends in a
					// store link built from this app's package name.
					Uri imageUri = Uri.parse("file://" + result);
	
					share.setType("image/*");
					String appname = getString(R.string.app_name);
					share.putExtra(Intent.EXTRA_TEXT,
							getText(R.string.share1 ) + " "
									+ appname + " " + getText(R.string.share2 ) +" "
									+ Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
					share.putExtra(Intent.EXTRA_STREAM, imageUri);
					startActivity(Intent.createChooser(share, getText(R.string.sharetitle)));
					
				}
				
				// Checked independently of isShare, so both choosers would open if both flags were
				// true; current callers never pass that.
				if(_setWall) createSetAsIntent(result);
				
				
			} else {
				Toast.makeText(getBaseContext(), "Wallpaper not saved", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	//Bar Menu Methods
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each branch decodes the currently previewed image before starting its task; the result
		// of the super call is always returned.
		switch (item.getItemId()) {
		case R.id.btn_share:
			bitmap = BitmapFactory.decodeResource(getResources(),imagesUrl.get(presentSelectedWallpaper));
			new saveEditedImage(true,false).execute();
			break;

		case R.id.btn_save:
			bitmap = BitmapFactory.decodeResource(getResources(),imagesUrl.get(presentSelectedWallpaper));
			// Flags (false, false): only save and toast.
			new saveEditedImage(false,false).execute();
			
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	//Interstitial Ads
	
	 public void loadInterstitial() {
		    // Load the ad with test devices.
		    AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		        .build();
		    // The request registers the emulator and a listed device as test devices.
		    interstitialAd.loadAd(adRequest);
		  }
	 
	 /**
	  * Takes a View so it can serve as a click handler; the argument is ignored.
	  */
	 public void showInterstitial(View unusedView) {
		    if (interstitialAd.isLoaded()) {
		      interstitialAd.show();
		    } else {
		      Log.d(developerId, "Interstitial ad was not ready to be shown.");
		    }
		  }

}
