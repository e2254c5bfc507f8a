/*
 * Purchase screen for the in-app product "adfree". It binds to the Play in-app billing service,
 * starts the buy flow from the buy button and queries owned items. When a purchase exists it
 * records a "paidinapp" flag in both the activity-private preferences and the default shared
 * preferences. onCreate reads that flag from the default preferences to decide whether the buy
 * button is offered or shown as already purchased. Every billing call is skipped while
 * billingService is null, so nothing happens until the connection has set it.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.inapp.service.BillingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

public class BillingNow extends Activity implements View.OnClickListener {
	
	
	/**
	 * Null until assigned elsewhere; every use in this class checks for null first, and onDestroy
	 * unbinds only when it is set.
	 */
	BillingService billingService;
	
	ServiceConnection serviceConnection = new BillingConnection(this);
	
	private Set productSet = new HashSet();
	
	private Button buyButton;

	
	private TextView logView;

	private String pendingProduct = null;

	/**
	 * Starts at 1; onBackPressed moves it to 2 the first time it shows the processing dialog, so
	 * that dialog appears at most once.
	 */
	private int state = 1;
	/**
	 * Static, so the value is shared by every instance; while it is true the back key always
	 * finishes the activity.
	 */
	private static boolean canFinish = true;
	private boolean stopped = false;
	private Button restoreButton;
	
	/**
	 * Builds a warning dialog that cannot be cancelled. OK only closes it, while "learn more"
	 * opens the help URL after the locale placeholders have been filled in.
	 */
	private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more, new OpenUriClickListener(this, helpUri));
        return builder.create();
    }
	
	/**
	 * Both placeholders are lower-cased from the default locale. For example,
	 * "help/%lang%_%region%" under locale en_US becomes "help/en_us". A locale with no country
	 * replaces %region% with an empty string.
	 */
	private String replaceLanguageAndRegion(String original) {
        if (original.contains("%lang%") || original.contains("%region%")) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage().toLowerCase();
            String region = locale.getCountry().toLowerCase();
            return original.replace("%lang%", language).replace("%region%", region);
        }
        return original;
    }
	
	/**
	 * Both buttons start disabled and the buy button shows the connecting text; onCreate later
	 * sets their real state.
	 */
	private void initViews() {
		logView = (TextView) findViewById(R.id.log);
        buyButton = (Button) findViewById(R.id.buy_button);
        buyButton.setEnabled(false);
        buyButton.setText(R.string.connect_toserver);
        buyButton.setOnClickListener(this);
        restoreButton = (Button) findViewById(R.id.in_app_restore);
        restoreButton.setEnabled(false);
        restoreButton.setOnClickListener(new BillingNowClickListener(this));
	}
	/**
	 * Asks billing API version 3 for owned "inapp" items with a null continuation token, so only
	 * the first page is read. A RemoteException is logged and treated as no data. RESPONSE_CODE 0
	 * is success. Any owned item, not only "adfree", marks the app as paid.
	 */
	public void queryPurchases() {
        Bundle purchases = null;
        try {
        	if (billingService != null)
        		purchases = billingService.getPurchases(3, getPackageName(), "inapp", null);
        } catch (RemoteException e) {
                e.printStackTrace();
        }
        if (purchases != null) {
                int response = purchases.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    if (ownedSkus.size() > 0){
                    	// The flag is written to both preference files, but onCreate reads only
                    	// the default shared preferences.
                    	SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
						editor.putBoolean("paidinapp", true); // value to store
						editor.commit();
                    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    	prefs.edit().putBoolean("paidinapp", true).commit();
                		buyButton.setTextSize(16);
                		buyButton.setText(getString(R.string.top_view_paypal_purchased));
                		buyButton.setEnabled(false);
                		buyButton.setTextColor(getResources().getColor(R.color.yellow));

                    }
                }
         }

 }
	/**
	 * Handles only request code 1001, the code onClick uses to launch the buy flow. On RESULT_OK
	 * it parses INAPP_PURCHASE_DATA as JSON and marks the app paid. Invalid JSON or a missing
	 * "productId" throws JSONException, which shows a failure toast and leaves the flag unset.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	
		   if (resultCode == RESULT_OK) {
		      try {
		         org.json.JSONObject jo = new org.json.JSONObject(purchaseData);
		         String sku = jo.getString("productId");
		         SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
				editor.putBoolean("paidinapp", true); // value to store
				editor.commit();
		         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				 prefs.edit().putBoolean("paidinapp", true).commit();
				 buyButton.setTextSize(16);
		         buyButton.setText(getString(R.string.top_view_paypal_purchased));
		         buyButton.setEnabled(false);
		         buyButton.setTextColor(getResources().getColor(R.color.yellow));
		         Toast.makeText(BillingNow.this, R.string.top_view_paypal_purchased, 4000).show();
		      }
		      catch (JSONException e) {
		         Toast.makeText(BillingNow.this, "Failed to parse purchase data.", 4000).show();
		         e.printStackTrace();
		      } 
		    
		   }
		}
	} 
	/**
	 * While canFinish is true, back always finishes. Otherwise the processing dialog is shown
	 * once, only if state is still 1 and onStop has run since the last dialog. Any later press
	 * finishes the activity.
	 */
	public void onBackPressed() {
        if (canFinish) {
            finish();
        } else {
            if (state == 1 && !canFinish && stopped) {
                state = 2;
                stopped = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(BillingNow.this);
                builder.setTitle(R.string.transation_processing)
                	.setIcon(android.R.drawable.stat_sys_warning)
        			.setMessage(R.string.transation_processing).setPositiveButton(android.R.string.ok, null);
                builder.create();
                builder.show();
            } else {
                finish();
            }
        }
    }
	/**
	 * Requests a buy intent for "adfree" with developer payload "sampledev" and launches it with
	 * request code 1001, which onActivityResult matches. queryPurchases runs after every click,
	 * right after the flow is launched, so it sees purchases made before this flow completes.
	 */
	@Override
	public void onClick(View v) {
		if (v == buyButton) {
	           Bundle buyIntentBundle = null;
        	   try {
        		   if (billingService != null)
        			   buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), 
        				   "adfree", "inapp", "sampledev");
        	   } catch (RemoteException e) {
        		   e.printStackTrace();
        	   } catch (Exception e) {
        	   }

               if (buyIntentBundle != null) {
            	   PendingIntent pendingIntent = buyIntentBundle.getParcelable(
            		   "BUY_INTENT");
            	   try {
            		   startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
           				Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)); 	   
            	   } catch (IntentSender.SendIntentException e) {
            		   e.printStackTrace();
            	   } catch (Exception e) {
            	   }
               }
		}
		queryPurchases();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        setContentView(R.layout.main_pay);
        
        // The package is set explicitly so that the bind goes only to the Play Store billing
        // service.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        initViews();
		// BillingRunnable is posted 500 ms later only when the default preferences do not already
		// mark the app as paid.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("paidinapp", false)) {
		  	Handler billingHandler = new Handler();
		  	billingHandler.postDelayed(new BillingRunnable(this), 500L);
		}
		restoreButton.setEnabled(true);
	      
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("paidinapp", false)){
    		buyButton.setTextSize(16);
    		buyButton.setText(getString(R.string.top_view_paypal_purchased));
    		buyButton.setEnabled(false);
    		buyButton.setTextColor(getResources().getColor(R.color.yellow));

        }
        else {
        	buyButton.setText(getString(R.string.buy_app));
    		buyButton.setEnabled(true);
        }
    }
	/**
	 * Dialog id 1 is the cannot-connect warning and id 2 is the billing-not-supported warning; any
	 * other id yields null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                dialog = createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
            case 2:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Below API 5 the framework does not call onBackPressed, so the back key is routed to
	        // it by hand. A repeat count of 0 ignores auto-repeats while the key is held.
	        if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            onBackPressed();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        if (savedInstanceState != null) {
	            // The log text is saved as HTML under "DUNGEONS_LOG_TEXT" in onSaveInstanceState
	            // and rebuilt from it here, which keeps its styling across recreation.
	            String data = savedInstanceState.getString("DUNGEONS_LOG_TEXT");
	            logView.setText(Html.fromHtml(data));
	        }
	    }
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putString("DUNGEONS_LOG_TEXT", Html.toHtml((Spanned) logView.getText()));

	    }
	 @Override
	    protected void onStart() {
	        super.onStart();
	    }
	 @Override
	    protected void onStop() {
	        super.onStop();
	        // Read by onBackPressed to decide whether the processing dialog may appear.
	        stopped = true;
	    }
}
