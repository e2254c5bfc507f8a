/*
 * Saves the chosen display language to preferences. Each list index maps to one code stored under
 * "chooseLanguage". A toast shows on every choice, before the value is saved.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class LanguageChoiceListener implements DialogInterface.OnClickListener {
	private final MainSettingsActivity activity;
	private final SharedPreferences.Editor editor;

	LanguageChoiceListener(MainSettingsActivity a, SharedPreferences.Editor e) {
		this.activity = a;
		this.editor = e;
	}

	public void onClick(DialogInterface dialog, int item) {
		// The toast appears for any index, including one with no matching case.
		Toast.makeText(this.activity, this.activity.getString(R.string.language_tip), Toast.LENGTH_LONG).show();
		// Indexes 0 to 14 each store one code. Any other index saves nothing. The choice list
		// shown for this dialog must keep exactly this order, or a choice will save the wrong
		// code.
		switch (item) {
		case 0:
			// Index 0 stores an empty string, not a language code.
			this.editor.putString("chooseLanguage", "");
			// commit() writes to disk synchronously before the click returns.
			this.editor.commit();
			break;
		case 1:
			this.editor.putString("chooseLanguage", "en");
			this.editor.commit();
			break;
		case 2:
			this.editor.putString("chooseLanguage", "ja");
			this.editor.commit();
			break;
		case 3:
			this.editor.putString("chooseLanguage", "ko");
			this.editor.commit();
			break;
		case 4:
			this.editor.putString("chooseLanguage", "es");
			this.editor.commit();
			break;
		case 5:
			this.editor.putString("chooseLanguage", "de");
			this.editor.commit();
			break;
		case 6:
			this.editor.putString("chooseLanguage", "it");
			this.editor.commit();
			break;
		case 7:
			this.editor.putString("chooseLanguage", "ru");
			this.editor.commit();
			break;
		case 8:
			// The regional codes zh_TW and zh_CN use an underscore rather than a hyphen.
			this.editor.putString("chooseLanguage", "zh_TW");
			this.editor.commit();
			break;
		case 9:
			this.editor.putString("chooseLanguage", "zh_CN");
			this.editor.commit();
			break;
		case 10:
			this.editor.putString("chooseLanguage", "pl");
			this.editor.commit();
			break;
		case 11:
			this.editor.putString("chooseLanguage", "fr");
			this.editor.commit();
			break;
		case 12:
			this.editor.putString("chooseLanguage", "hu");
			this.editor.commit();
			break;
		case 13:
			this.editor.putString("chooseLanguage", "nl");
			this.editor.commit();
			break;
		case 14:
			this.editor.putString("chooseLanguage", "sk");
			this.editor.commit();
		}
	}
}
