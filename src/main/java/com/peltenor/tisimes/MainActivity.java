/*
 * Runs the main screen. On creation it warns when there is no network, loads an ad, and creates a
 * message handler. It then registers itself, a new database, a location tracker and the three
 * display views in AppRegistry, where other classes reach them. Helper methods show dialogs,
 * toasts and a waiting text, redraw the views or start a ForecastTask. Buttons open the location
 * picker or help. onStart shows a first-run dialog while a stored preference flag is still true,
 * and onDestroy clears the tracker's municipality and any loaded forecast.
 */
package com.peltenor.tisimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltenor.tifaces.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Root Activity of the application.
 * Contains all layout and handles startup.
 */
public class MainActivity extends Activity {

	/**
	 * The dialog's only button is handled by ExitClickListener.
	 */
	final void showErrorDialog(String err) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ERROR");
		builder.setMessage(err);
		builder.setNeutralButton("OK", new ExitClickListener(this));
		builder.show();
	}
	
	/**
	 * Redraws the registered views from current AppRegistry data, so they must already be set in
	 * onCreate.
	 */
	final void reloadData() {
		AppRegistry.getLocationView().refresh();
		AppRegistry.getPrevisionView().refresh();
		refreshTime();
	}
	
	final void showToast(String messageText) {
		Toast.makeText(this, messageText,Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Created in onCreate and handed out by getHandler, which returns null before then.
	 */
	private Handler handler;
	private AdView adView;
	
	final void refreshTime() {
		AppRegistry.getTimeView().refresh();
	}
	
	final void showWaitingText(String message) {
		TextView waitingText =(TextView)findViewById(R.id.waiting_text);
		waitingText.setText(message);
		waitingText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each call starts a new ForecastTask.
	 */
	final void loadData() {					
		new ForecastTask().execute();
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so that counts as
		// unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}
	
	final void hideWaitingText() {
		TextView waitingText =(TextView)findViewById(R.id.waiting_text);	
		waitingText.setVisibility(View.INVISIBLE);
	}
	
	public Handler getHandler() {
			return handler;
	}
	
	/**
	 * ChangeLocation sets the choice through the location tracker and just finishes.
	 */
	public void changeLocation(View view) {
		startActivityForResult(new Intent(this, ChangeLocation.class), 0);
	}

	public void clickHelp(View view) {
		startActivityForResult(new Intent(this, HelpActivity.class), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.ontop_layout);
			
		/** No connection: show an error. **/
		if (!isNetworkAvailable())
			showErrorDialog(this.getResources().getString(R.string.err_no_connection));
			
		// Create an ad.
	    adView = (AdView)this.findViewById(R.id.adView);
	    // A default request with no extra targeting.
	    AdRequest adRequest = new AdRequest.Builder().build();	 
	    adView.loadAd(adRequest);
		
		// Created before the activity is registered, so code that reaches the activity through
		// AppRegistry can already get a handler.
		handler = 		new MessageHandler(this);
		AppRegistry.setMainActivity(this);
		
		/** Start database. **/
		AppRegistry.setDatabase(new MunicipalityDatabase(this));
		
		// The database is registered before the tracker is created.
		AppRegistry.setLocationTracker(new LocationTracker(this));
		 
		// These casts need the ids in ontop_layout to be the custom view classes. reloadData and
		// refreshTime rely on the views being set here.
		AppRegistry.setTimeView((TimeView) 			findViewById(R.id.timeview));
		AppRegistry.setPrevisionView((PrevisionView) 	findViewById(R.id.previsionview));
		AppRegistry.setLocationView((LocationView) 		findViewById(R.id.locationview));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tracker is held from onCreate on; a forecast only once one has been loaded.
		AppRegistry.getLocationTracker().clearMunicipality();
		// The forecast may still be null if none has been loaded, hence the check.
		if (AppRegistry.getForecast() != null)
			AppRegistry.getForecast().clear();
	}

	/** Shows information dialog and help on first run. **/
	@Override
	public void onStart() {
		super.onStart();



		// A private preference file that holds the first-run flag.
		SharedPreferences preferences = 
				this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

		// The default is true, so a missing key counts as a first run. The positive button opens
		// the tutorial, and the negative button gets the preferences through its listener.
		if (preferences.getBoolean("isFirstRun", true)) {			
			new AlertDialog.Builder(this)
			.setTitle(			this.getString(R.string.ue_title))
			.setMessage(		this.getString(R.string.ue_message))
			.setPositiveButton(	this.getString(R.string.ue_view),
					new TutorialClickListener(this))
					.setNegativeButton(	this.getString(R.string.ue_close),		
					new FirstRunClickListener(this, preferences))
					.show();
		}
	}
}
