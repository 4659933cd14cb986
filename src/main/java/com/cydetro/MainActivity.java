/*
 * Hosts a page bundled in the app's assets inside a WebView and connects it to native features.
 * onCreate fills device details in GlobalVars, places a banner ad, starts an interstitial load,
 * and on background threads fetches an HTML ad block and, when launched with a push command, a URL
 * to open. Page scripts call MyJavaScriptInterface to get device parameters, store settings,
 * request location, share text, show the interstitial or save a screenshot. Native code answers by
 * loading javascript: URLs into the same WebView. Interstitial state lives in static fields that
 * the display calls read and reset, asking for a new load when no ad is ready.
 */
package com.cydetro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cydetro.networkinformation.NetworkManager;
import com.cydetro.receivers.CClocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity  {
	
	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static MainActivity curInstance;
	private float density;
	private int width;
	
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	/**
	 * Holds the loaded interstitial. The show callback sets it back to null, and so does a failed
	 * load.
	 */
	public static InterstitialAd interstitialFullScreen;
	private AdView adView;
	/**
	 * True only from onAdLoaded until the next show. initiateinterstitials resets it to false
	 * before each load request.
	 */
	public static boolean  AdmobInterestitialReady;

	/**
	 * Every callback is empty; the listener is only attached to the banner.
	 */
	AdListener admob_adCallbackListener = new AdListener() {
	    @Override
	    public void onAdClosed() {
	    }

	    @Override
	    public void onAdLoaded() {
	    }

	    @Override
	    public void onAdOpened() {
	    }
    };

    /**
     * wb shows the bundled page and receives javascript: calls from location_changed and
     * device_ready. wbcustads stays hidden until ad HTML arrives.
     */
    WebView wb;
    WebView wbcustads;

	 public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_main);

         	curInstance = this;

    // Runs before the ad threads start and before the page loads, so GlobalVars.dev_uid and the
    // chosen locale are set by the time getcustomads builds its URL and device_ready sends params.
    initialize_app();

	LinearLayout ad_ll = findViewById(R.id.ad_layout);
	
	// Full-width, wrap-height params with centered gravity for the banner.
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	params.gravity = Gravity.CENTER;
	
	
		adView = new AdView(MainActivity.this);
		adView.setAdUnitId(information.admob_banner_id);
		adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(admob_adCallbackListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
         	
     ad_ll.addView(adView,params);

     // Starts the first interstitial load, or shows the Play services dialog when services are
     // unavailable.
     initiateinterstitials();

    wb = findViewById(R.id.main_web_view);
    
    // Clearing the cache and history makes the asset page load fresh on each create.
    wb.clearCache(true);
    wb.clearHistory();
    wb.getSettings().setJavaScriptEnabled(true);
    wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    // Exposes MyJavaScriptInterface to page scripts as AndroidFunction. Only its methods marked
    // @JavascriptInterface can be called.
    wb.addJavascriptInterface(new MyJavaScriptInterface(this), "AndroidFunction");
    wb.getSettings().setSupportMultipleWindows(true); 
	
    // Returning true means the WebView never navigates on its own. http/https and every other
    // non-file scheme go to an external ACTION_VIEW intent, and only file: URLs are loaded back
    // into wb explicitly.
    wb.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if(url.startsWith("http:") || url.startsWith("https:")) {
            	Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	startActivity(mIntent);
        	}else if(!url.startsWith("file:")){
        		  Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              	  startActivity(mIntent);
        	}else{
        	  wb.loadUrl(url);
        	}
        	
            return true;
        }
    });

    // Entry page at assets/www/index.html.
    wb.loadUrl("file:///android_asset/www/index.html");
    
   	DisplayMetrics metrics = getResources().getDisplayMetrics();

   	// Takes the shorter screen side. For example, 1080x2400 in portrait and 2400x1080 in landscape
   	// both give 1080, so the value does not depend on orientation.
   	width = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
	density = metrics.density;
	
	// Hidden until getcustomads receives a response body and makes it visible.
	wbcustads = findViewById(R.id.wbcustads);
	wbcustads.setVisibility(View.GONE);
	
	// Runs the blocking HTTP call off the main thread, because Android throws
	// NetworkOnMainThreadException for network I/O on the UI thread.
	new Thread(new Runnable() {
	    public void run() {
	        try {
	    		getcustomads();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}).start();
	
	
   // The null check comes first, so launches without the extra skip the comparison. The match
   // ignores case.
   if(getIntent().getStringExtra("command") !=null && getIntent().getStringExtra("command").equalsIgnoreCase("Open_TV_From_Push")){
	   final String ch_id =getIntent().getStringExtra("param_value");
	   // Replacing the extras with an empty bundle clears "command", so a recreated activity that
	   // gets the same intent does not run the lookup again.
	   getIntent().replaceExtras(new Bundle());
	   new Thread(new Runnable() {
	        public void run() {
	            try {
	            	check_for_server_url(ch_id);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }).start();	   
   }

    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
   
    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the Play services error dialog
     * with the request code. Any other error logs and finishes the activity.
     */
    @SuppressWarnings("deprecation")
	private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
     

	/**
	 * Sends a blocking GET with ch_id appended to the query as-is, treats the whole response body
	 * as a URI and opens it with ACTION_VIEW. Call it off the UI thread. A response with no entity
	 * opens nothing, and any exception, network failures included, is only printed.
	 */
	public void check_for_server_url(String ch_id){
		try {
	    	HttpClient hc = new DefaultHttpClient();

	    	String url = information.content_server + "/spm/content/url_by_id" + "?id=" + ch_id;

	    	HttpGet hg = new HttpGet(url);
	    	HttpResponse hr = hc.execute(hg);
	    	
			final HttpEntity entity = hr.getEntity();
			if (entity != null) {
				final String response = EntityUtils.toString(entity);
				
				  // Switches back to the main thread for the activity launch. An unparseable or
				  // unhandled URI is caught here.
				  runOnUiThread(new Runnable() {  // run on UI
		  		      public void run() {
							try {
								
				    	    	Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
				        	    startActivity(mIntent); 

								} catch (Exception e1) {
									e1.printStackTrace();
									
								}
		  		    	  }
		      	  });		
			}
	    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    
	}
	
    
    /**
     * Request code 2 comes from getlocation. An empty grantResults, as on a cancelled request,
     * counts as denied. Only the first result is checked, so for code 2 the fine-location answer
     * alone decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    		int[] grantResults) {
       switch(requestCode){
    	case 1:
       if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
       	    //permission granted !
       	   initialize_app();
       } else {
           Toast.makeText(this, "Reading phone state Denied", Toast.LENGTH_SHORT).show();
       }
       break;
       
    	case 2:
       if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
       	    //permission granted !
       	   CClocation.setContext(getApplicationContext(),this);
       	   CClocation.getLocation();
       } else {
           Toast.makeText(this, "Reading phone location Denied", Toast.LENGTH_SHORT).show();
       }
       break;
       
    	default:
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       }

    }
    
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123; 
	 /**
	  * Fills GlobalVars with the network type, ANDROID_ID, device name and versionCode, and sets
	  * phone number, country ISO and MAC to empty strings. If the package lookup fails,
	  * app_version keeps its previous value.
	  */
	 private void initialize_app(){

			GlobalVars.network_type = new NetworkManager(this).get_Current_Network_Type();
			GlobalVars.currentPhoneNumber = "";
			GlobalVars.currentCountryISO = "";
			GlobalVars.currentCountryISO_ccode= "";
			GlobalVars.dev_uid = getUuid();
			GlobalVars.device_name = getDeviceName();
			try {
				GlobalVars.app_version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// The stored "lang" preference wins over the system language; see get_lang.
			String curent_lang = get_lang();
			
	        Locale locale = new Locale(curent_lang);
	    	// Setting the default locale also changes what getlocallanguage returns from now on.
	    	// Updating the base context's configuration makes resource lookups use this language.
	    	Locale.setDefault(locale);
	    	Configuration config = new Configuration();
	    	config.locale = locale;
	    	getBaseContext().getResources().updateConfiguration(config,
	    	                getBaseContext().getResources().getDisplayMetrics());
	    	
			GlobalVars.device_netmac = "";
			
	 }
	
  /**
   * Asks the ads server for an HTML fragment with a query made of curAutoCoding=-1, the device id,
   * an empty machname, the versionCode, the package name and platform=Android. On a response with
   * a body, it configures wbcustads on the main thread, loads the HTML and shows the view. Every
   * failure, including a missing package, is only printed.
   */
  public void getcustomads(){
	  try {
		    	HttpClient hc = new DefaultHttpClient();
		        int vers = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		    	
		    	String url = information.ads_server + "/adscentral/adsmgr/filltheadsarea_inline?curAutoCoding=-1&devuid="+GlobalVars.dev_uid+"&machname="+""+"&vers="+vers+"&AppName="+getPackageName()+"&platform=Android";

		    	HttpGet hg = new HttpGet(url);
		    	HttpResponse hr = hc.execute(hg);

				final HttpEntity entity = hr.getEntity();

				if (entity != null) {
					final String response = EntityUtils.toString(entity);
					
		  		    runOnUiThread(new Runnable() {  // run on UI
		  		      public void run() {
							try {

								WebView wb1 = findViewById(R.id.wbcustads);
					
					    		wb1.getSettings().setSupportMultipleWindows(true); 
					    		wb1.getSettings().setJavaScriptEnabled(true);
					    		wb1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
								
								// Both branches open the URL externally, so every link clicked in
								// the ad view leaves the app and the ad view itself never
								// navigates.
								wb1.setWebViewClient(new WebViewClient() {
						            @Override
						            public boolean shouldOverrideUrlLoading(WebView view, String url) {
						            	if(url.startsWith("http:") || url.startsWith("https:")) {
					                    	Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					                    	startActivity(mIntent);
						            	}else{
						            		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					                    	startActivity(mIntent);
						            	}
						            return true;
						        }
						    });
								// With a null base URL, relative links in the HTML have no base to
								// resolve against.
								wb1.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
								wb1.setVisibility(View.VISIBLE);

								} catch (Exception e1) {
									e1.printStackTrace();
									
								}
		  		    	  }
		      		});
				}
	    	
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
  }
	
/**
 * Reads the same preferences file, named after the package, that "lang" and "acc_status" use.
 * Returns "" when "sel_c" was never stored.
 */
public String get_profile_country() {
		
		Context context = this.getApplicationContext();
		
		SharedPreferences prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
	    if (!prefs.contains("sel_c")) return "";
	    return prefs.getString("sel_c","");
	}

	/**
	 * Lowercasing with Locale.US avoids locale-specific case mapping. The SIM value is used when
	 * it is exactly two letters. Otherwise non-CDMA phones fall back to the network value, and
	 * CDMA phones skip it. Returns null when neither fits or on any exception.
	 */
	public String getSimCountryISO() {
		  try {
		      final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		      String simCountry = tm.getSimCountryIso();

		      if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
		        return simCountry.toLowerCase(Locale.US);
		      }
		      else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
		          String networkCountry = tm.getNetworkCountryIso();
		          if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
		            return networkCountry.toLowerCase(Locale.US);
		          }
		      }
		    
		  } catch (Exception e) { }
		  return null;
	}

	
public String getlocallanguage(){
	Locale locale = Locale.getDefault();
	return locale.getLanguage();
}

/**
 * Returns the stored "lang" if present, else the default locale's language. After initialize_app
 * has run, that default is the applied language.
 */
public String get_lang() {
	
	Context context = this.getApplicationContext();
	String default_lang = getlocallanguage();
	 SharedPreferences prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
     if (!prefs.contains("lang")) return default_lang;
     return prefs.getString("lang",default_lang);
}

    /**
     * ANDROID_ID from secure settings, used as the device uid.
     */
    public String getUuid() {
	 	return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
    }


	/**
	 * Changes only the first character. For example, "acme" gives "Acme", an already-capitalized
	 * string is returned unchanged, and null or empty gives "".
	 */
	private String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 

    /**
     * The startsWith check is case-sensitive and avoids repeating the maker. Manufacturer "acme"
     * with model "acme X1" gives "Acme X1". With model "X1" it gives "Acme X1" by joining the two
     * with a space.
     */
    public String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      if (model.startsWith(manufacturer)) {
        return capitalize(model);
      } else {
        return capitalize(manufacturer) + " " + model;
      }
      
    }
	
public void onDestroy(){
	super.onDestroy();

}

@Override
public void onBackPressed(){
super.onBackPressed();
}	

/**
 * True if any network reported with type name WIFI or MOBILE (case-insensitive) is connected.
 * Other types, such as ethernet, do not count.
 */
private boolean haveNetworkConnection() {
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
    for (NetworkInfo ni : netInfo) {
        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            if (ni.isConnected())
                haveConnectedWifi = true;
        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
            if (ni.isConnected())
                haveConnectedMobile = true;
    }
    return haveConnectedWifi || haveConnectedMobile;
}

protected void onPause() {
    super.onPause();
}

protected void onResume() {
    super.onResume();
    }

/**
 * Resetting the flag first makes display calls made during a pending load fall through to another
 * load request. Loads are not tracked, so whichever onAdLoaded finishes last owns
 * interstitialFullScreen. Without Play services, a dialog shows the status text instead.
 */
public void initiateinterstitials(){
	
	AdmobInterestitialReady = false;
	
	int play_result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
	
	if (play_result == ConnectionResult.SUCCESS) {

		AdRequest adRequest = new AdRequest.Builder().build();
		  InterstitialAd.load(this, information.admob_full_screen_id, 
				  adRequest, new InterstitialAdLoadCallback() {
		                        @Override
		                        public void onAdLoaded(InterstitialAd interstitialAd) {
		                            // Stores the ad, marks it ready and attaches the full-screen
		                            // callback before any show can happen.
		                            interstitialFullScreen = interstitialAd;
		                            AdmobInterestitialReady = true;
		                            
		                        	Log.i("cydetroGCM", "onAdLoaded");
		                        	
		                        	interstitialFullScreen.setFullScreenContentCallback(new FullScreenContentCallback() {
		                                
		                               
		                                @Override
		                                public void onAdDismissedFullScreenContent() {
		                                    // Called when fullscreen content is dismissed.
		                                    Log.d("TAG", "The ad was dismissed.");
		                                }

		                             
		                                @Override
		                                public void onAdFailedToShowFullScreenContent(AdError adError) {
		                                    // Called when fullscreen content failed to show.
		                                    Log.d("TAG", "The ad failed to show.");
		                                }

		                               
		                                @Override
		                                public void onAdShowedFullScreenContent() {
		                                    // Called when fullscreen content is shown.
		                                    // Make sure to set your reference to null so you don't
		                                    // show it a second time.
		                                    interstitialFullScreen = null;
		                                    Log.d("TAG", "The ad was shown.");
		                                }
		                            });
		                        }

		                        @Override
		                        public void onAdFailedToLoad(LoadAdError loadAdError) {
		                        	
		                        	Log.i("cydetroGCM", loadAdError.getMessage());
		                            // The ready flag stays false, since it was reset when the load
		                            // started.
		                            interstitialFullScreen = null;
		                            
		                        }
		                       
		                    });


	}else {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Please Fix Google Play Service Problem.("+getGooglePlayServicesStatus(play_result)+")");
		 
		// "Skip" only closes the dialog. No interstitial loads until initiateinterstitials runs
		// again.
		dialog.setNegativeButton("Skip", CancelGooglegmsListener());
		// "Fix" opens the Play services store listing and finishes this activity.
		dialog.setPositiveButton("Fix", getGooglegmsListener());
		 
		AlertDialog alert = dialog.create();
		alert.show();
	
		
	}

	
}

/**
 * Checks only that the Play services package exists: getApplicationInfo throws
 * NameNotFoundException when it is absent, which gives false. Being enabled or up to date is not
 * checked.
 */
public boolean isGooglegmsInstalled( ) 
{
    boolean installed ;
    try 
    {
    	getPackageManager().getApplicationInfo( "com.google.android.gms", 0 );
        installed = true;
    } 
    catch( PackageManager.NameNotFoundException e ) 
    {
        installed = false;
    }
    return installed;
}

public DialogInterface.OnClickListener getGooglegmsListener( ) {
    return new DialogInterface.OnClickListener( ) {
        public void onClick( DialogInterface dialog, int which )
            {
            Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.google.android.gms" ) );
            startActivity( marketIntent );
            finish( );
            }
        };
}

public DialogInterface.OnClickListener CancelGooglegmsListener( ) {
    return new DialogInterface.OnClickListener( ) {
        public void onClick( DialogInterface dialog, int which ){
            }
        };
}


/**
 * Stores latitude and longitude as strings in CommonUtilities, then builds a caret-separated
 * record: latitude^longitude^altitude^accuracy^bearing^speed^fix time in millis^UTC time^, with a
 * trailing caret. Bearing is used only when both hasBearing and hasSpeed are true; otherwise the
 * boxed null is appended as the text "null". For example: 12.5^-3.25^0.0^5.0^null^0.0^… .
 */
public void location_changed(Location loc){	
	
	CommonUtilities.last_lat = String.valueOf(loc.getLatitude());
	CommonUtilities.last_long = String.valueOf(loc.getLongitude());

	
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// GMT makes the timestamp independent of the device time zone. HH is a 24-hour clock.
	df.setTimeZone(TimeZone.getTimeZone("GMT"));
	String curDateTime = df.format(new Date());
	String new_location = "";
	
	new_location += loc.getLatitude()+"^";
	new_location += loc.getLongitude()+"^";
	new_location += loc.getAltitude()+"^";
	new_location += loc.getAccuracy()+"^";
	new_location += (loc.hasBearing() && loc.hasSpeed())? loc.getBearing() : null;
	new_location += "^";
	new_location += loc.getSpeed()+"^";
	new_location += loc.getTime()+"^";
	new_location += curDateTime+"^";
	
	
	// Skips the page update if the web view has not been set up yet.
	if(wb != null){
		// The record is placed inside double quotes in the script, so its fields must not contain
		// quotes. Numbers and the fixed date pattern do not.
		wb.loadUrl("javascript:set_n_Location(\""+new_location+"\",\""+GlobalVars.device_coord+"\")");
	}
	
	
	
}

/**
 * An inner class, so bridge methods reach the activity's members directly. WebView calls these
 * methods on a background bridge thread, which is why the methods that touch views or ads post to
 * runOnUiThread.
 */
public class MyJavaScriptInterface {
	Context mContext;
	private Bitmap myBitmap;
		
	   MyJavaScriptInterface(Context c) {
	        mContext = c;
	    }
	   
	   /**
	    * Sends "uid~Android~versionCode~device name~country ISO~language" to the page's
	    * fillparams. While currentCountryISO is empty, the fifth field is blank, as in
	    * "abc~Android~42~Acme X1~~en".
	    */
	   @android.webkit.JavascriptInterface
	   public void device_ready(){
		   
		    Context context = getApplicationContext();
		    String lang =   getlocallanguage();
		    SharedPreferences prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
		    String app_version = "";
			try {
				app_version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			final String params = GlobalVars.dev_uid+"~"+"Android"+"~"+app_version+"~"+GlobalVars.device_name+"~"+GlobalVars.currentCountryISO+"~"+get_lang();

			runOnUiThread(new Runnable() {           
		         @Override
		         public void run() {
		        	 
		        	 // WebView must be driven from the main thread, hence the runOnUiThread
		        	 // wrapper.
		        	 wb.loadUrl("javascript:fillparams(\""+params+"\")"); 
		        	 return;
		         }
		     });
			   
		 }
		   
		@android.webkit.JavascriptInterface
		public void change_acc_status(String acc_status){
			
			Context context = getApplicationContext();
			SharedPreferences prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("acc_status", acc_status);
			// commit writes synchronously and blocks this bridge thread until the write to disk
			// finishes.
			editor.commit();
		}	
		
		@android.webkit.JavascriptInterface
		public void toast_it(String toast_it){
			Toast.makeText(getApplicationContext(), toast_it, Toast.LENGTH_SHORT).show();
		}	
		
		
	    /**
	     * If either location permission is missing, both are requested with code 2, and the fetch
	     * then starts from onRequestPermissionsResult. Otherwise it starts right away with this
	     * activity as context.
	     */
	    @android.webkit.JavascriptInterface
	    public void getlocation(String dd) {
	    	
	    	int permission_fine_location = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	    	int permission_coarse_location = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
		    	
			if(permission_fine_location != PackageManager.PERMISSION_GRANTED || permission_coarse_location != PackageManager.PERMISSION_GRANTED){
				 String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
		           requestPermissions(PERMISSIONS_LOCATION, 2);
			}else{
				CClocation.setContext(MainActivity.this,MainActivity.this);
				CClocation.getLocation();
			}
	    	
	    	
		}
		
	   /**
	    * msg becomes EXTRA_TEXT of a plain-text ACTION_SEND intent.
	    */
	   @android.webkit.JavascriptInterface
        public void share(String msg,String subject) {
	        
        	Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
        }
    
    
    /**
     * Shows the interstitial if one is ready and clears the flag. Otherwise it requests a new
     * load, so a later call can show it. The ad key argument is not used. display_adcolony_ad,
     * display_ad_falcon and display_airpush repeat this logic.
     */
    @android.webkit.JavascriptInterface
    public void display_adcolony_video_ad(String ads_key) {
    	runOnUiThread(() -> {
    		if(AdmobInterestitialReady){
     			interstitialFullScreen.show(MainActivity.this);

     			AdmobInterestitialReady = false;
  		 	}else{
  		 		initiateinterstitials();
  		 	}
	    });
    }
    
    
    @android.webkit.JavascriptInterface
    public void display_adcolony_ad(String ads_key_grp) {

    	runOnUiThread(() -> {

	            if(AdmobInterestitialReady){
	     			interstitialFullScreen.show(MainActivity.this);

	     			AdmobInterestitialReady = false;
	  		 	}else{
	  		 		initiateinterstitials();
	  		 	}
     	});

    	
    }
    
    /**
     * Shows a ready interstitial; otherwise it falls back to requesting loads through
     * initiateinterstitials.
     */
    @android.webkit.JavascriptInterface
    public void display_admob_interstitial(String command){
    	 
    	runOnUiThread(() -> {
    		 if(AdmobInterestitialReady){
      			interstitialFullScreen.show(MainActivity.this);

      			AdmobInterestitialReady = false;
     		 }else{
       			initiateinterstitials();
      
			          if(AdmobInterestitialReady){
		      			interstitialFullScreen.show(MainActivity.this);

		      			AdmobInterestitialReady = false;
      		 		}else{
      		 			initiateinterstitials();
      		 		}
      		 	}
 		 });	
     }
    
    @android.webkit.JavascriptInterface
    public void display_ad_falcon(String command) {
    	
    	runOnUiThread(() -> {
    		if(AdmobInterestitialReady){
     			interstitialFullScreen.show(MainActivity.this);

     			AdmobInterestitialReady = false;
  		 	}else{
  		 		initiateinterstitials();
  		 	}
	        	
    	});
    }
    
    @android.webkit.JavascriptInterface
    public void display_airpush(String command){
    	
    	runOnUiThread(() -> {
    		if(AdmobInterestitialReady){
     			interstitialFullScreen.show(MainActivity.this);

     			AdmobInterestitialReady = false;
  		 	}else{
  		 		initiateinterstitials();
  		 	}
	        	
         });
    }

    /**
     * Captures wb into myBitmap. A non-empty argument is decoded as base64 image data and saved by
     * saveImage(String); the captured bitmap is not what gets saved. A null argument throws inside
     * the try and is only printed.
     */
    @android.webkit.JavascriptInterface
    public void take_a_screen(String tosavestr){
    	
    	runOnUiThread(new Runnable() {
	        public void run() {
	         		myBitmap = captureScreen(wb);
	         		
	         		Toast.makeText(getApplicationContext(), "Screenshot captured..!", Toast.LENGTH_LONG).show();

	              	try {
	              		
	          	         if(!tosavestr.equalsIgnoreCase("")){
	          	        	saveImage(tosavestr);	
	          	         }

	                  	 Toast.makeText(getApplicationContext(), "Screenshot saved..!", Toast.LENGTH_LONG).show();

	                     
	              	} catch (Exception e) {
	                      e.printStackTrace();
	              	}	 
    	       }
    	});
    }

  

}

/**
 * Draws the view into an ARGB_8888 bitmap of its measured size. A null view returns null. A view
 * not yet measured has size 0, which makes createBitmap throw; that is logged and gives null.
 */
public static Bitmap captureScreen(View v) {
    Bitmap screenshot = null;        
    try {            

        if(v!=null) {

            screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(screenshot);
            v.draw(canvas);    
        }
    }catch (Exception e){
        Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());                
    }
    return screenshot;
}

//create bitmap from String & call save image
public void saveImage(String base64image) throws IOException {

	// Writes the decoded bytes as they are to a timestamped .png in the external storage root,
	// then opens it. Invalid base64 throws IllegalArgumentException, and file errors throw
	// IOException, both to the caller.
	Date now = new Date();
	// In this pattern hh is a 12-hour clock in the device time zone.
	CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

	    // image naming and path  to include sd card  appending name you choose for file
	    String mPath = Environment.getExternalStorageDirectory() + File.separator + stamp + ".png";


	    byte[] repres_array = Base64.decode(base64image, Base64.DEFAULT);
	
	    File imageFile = new File(mPath);

	    imageFile.createNewFile();    
	    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
	    	fileOutputStream.write(repres_array);
	    }
	    openScreenshot(imageFile);

}

//create bitmap & call save image
public void saveImage(Bitmap bm) throws IOException {
	
		// Same naming and opening flow as the base64 overload, but the bytes come from compressing
		// the bitmap.
		Date now = new Date();
		CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

	    // image naming and path  to include sd card  appending name you choose for file
	    String mPath = Environment.getExternalStorageDirectory() + File.separator + stamp + ".png";


	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 40 is ignored.
	    bm.compress(Bitmap.CompressFormat.PNG, 40, bos);
	    byte[] repres_array = bos.toByteArray();
	
	    File imageFile = new File(mPath);

	    imageFile.createNewFile();    
	    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
	    	fileOutputStream.write(repres_array);
	    }
	    openScreenshot(imageFile);

}

/**
 * The authority must match a FileProvider declared for this package whose paths cover the file;
 * otherwise getUriForFile throws IllegalArgumentException. The read grant lets the viewer app open
 * the content URI.
 */
private void openScreenshot(File imageFile) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
    intent.setDataAndType(uri, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent); 
}

/**
 * Maps Play services result codes to the text shown in the fix dialog. Any other code, SUCCESS
 * included, gives "", so the message then ends in "()".
 */
public String getGooglePlayServicesStatus(int play){
     String code_status="";
     switch (play) {
         case ConnectionResult.SERVICE_MISSING: code_status = "SERVICE MISSING";
                 break;
         case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: code_status = "SERVICE VERSION UPDATE REQUIRED";
                 break;
         case ConnectionResult.SERVICE_DISABLED: code_status = "GOOGLE PLAY SERVICE DISABLED";
                 break;
         case ConnectionResult.SIGN_IN_REQUIRED: code_status = "SIGN IN REQUIRED";
                 break;
         case ConnectionResult.INVALID_ACCOUNT: code_status = "INVALID ACCOUNT";
                break;
         case ConnectionResult.RESOLUTION_REQUIRED: code_status = "RESOLUTION REQUIRED";
                break;
         default: code_status = "";
                 break;
         }
     return code_status;
}

}
