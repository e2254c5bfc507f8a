/*
 * Shows a license dialog until acceptance is stored, and records the answer. showEulaIfNeeded
 * checks the "eula.accepted" flag in the private "eula" preferences. While that flag is false, it
 * builds a cancelable dialog that holds the EULA asset text with clickable web links. Accepting
 * stores the flag through acceptEula; refusing or cancelling calls refuseEula, which finishes the
 * activity.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class EulaDialogs {

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {

		}
	}

	/**
	 * Returns true only when acceptance is already stored. Otherwise it shows the dialog and
	 * returns false at once, before the user answers, so the caller learns the answer later
	 * through the listeners.
	 */
	static boolean showEulaIfNeeded(Activity activity) {

		final SharedPreferences prefs = activity.getSharedPreferences("eula",
				Context.MODE_PRIVATE);
		if (!prefs.getBoolean("eula.accepted", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.eula_title);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.eula_accept,
					new EulaAcceptListener(prefs, activity));
			builder.setNegativeButton(R.string.eula_refuse,
					new EulaRefuseListener(activity));
			builder.setOnCancelListener(new EulaCancelListener(activity));

			CharSequence spannedEula = new SpannableString(readEulaText(activity));

			ScrollView scrollView = new ScrollView(activity);
			TextView view = new TextView(activity);
			// The cast holds because spannedEula was created as a SpannableString just above;
			// Linkify needs a Spannable to add URL spans to.
			Linkify.addLinks((SpannableString) spannedEula, Linkify.WEB_URLS);
			view.setText(spannedEula);
			view.setTextSize(17);
			view.setMovementMethod(LinkMovementMethod.getInstance());
			scrollView.addView(view);
			builder.setView(scrollView);
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		return true;
	}

	static void acceptEula(SharedPreferences prefs,Activity activity) {
		prefs.edit().putBoolean("eula.accepted", true).commit();
		// Acceptance also stores wifi_hotspot_possible as false in the default preferences, a key
		// that SettingsModel reads.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("wifi_hotspot_possible", false).commit();
	}

	static void refuseEula(Activity activity) {
		activity.finish();
	}

	/**
	 * Appends each line followed by a newline. Any IOException makes the dialog text empty, and
	 * the reader is closed in both cases.
	 */
	private static CharSequence readEulaText(Activity activity) {
		BufferedReader in = null;
		StringBuilder text = new StringBuilder();
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open("EULA")));

			String line;
			while ((line = in.readLine()) != null) {
				text.append(line).append('\n');
			}
		} catch (IOException e) {
			return "";
		} finally {
			closeQuietly(in);
		}

		return text;
	}

}
