/*
 * Edits six stored durations, each kept as one float preference and shown as two text fields: the
 * digits before the decimal point and the digits after it. loadValues binds the fields and fills
 * them from the preferences with fixed defaults. onClick joins each pair back into a float,
 * commits all six through one editor and opens MainSettingsActivity. loadValues must run before
 * onCreate attaches the click listener, because it is what assigns setButton and every field that
 * onClick reads.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class ModifyActivity extends Activity implements View.OnClickListener {
	EditText minEdit2g;
	EditText pointEdit2g;
	EditText minEdit3g;
	EditText pointEdit3g;
	EditText minEditVideo;
	EditText pointEditVideo;
	EditText minEditAudio;
	EditText pointEditAudio;
	EditText minEditSurfing;
	EditText pointEditSurfing;
	EditText minEditIdle;
	EditText pointEditIdle;
	private SharedPreferences preferences;
	Button setButton;

	/**
	 * Empty fields count as "0", so ("", "") gives 0.0 and ("4", "") gives 4.0. The second field
	 * is read as decimal digits, so ("2", "5") and ("2", "50") both give 2.5. A non-numeric entry
	 * makes Float.parseFloat throw NumberFormatException.
	 */
	public float parseDuration(String minsStr, String secsStr) {
		if (minsStr.equals(""))
			minsStr = "0";
		if (secsStr.equals(""))
			secsStr = "0";
		// 整数部分与小数部分拼成 "整数.小数" 再解析
		return Float.parseFloat(minsStr + "." + secsStr);
	}

	public void loadValues() {
		minEdit2g = (EditText) findViewById(R.id.edit_min_2g);
		pointEdit2g = (EditText) findViewById(R.id.edit_point_2g);
		// For values like these, Float.toString writes one decimal point, so 4.0 splits into "4"
		// and "0" and 2.5 into "2" and "5", and the two fields show those pieces.
		String s = Float.toString(preferences.getFloat("tgtime", 4.0f));
		String[] temp = s.split("\\."); // 转义
		 Log.e("length", temp.length + " " + s);
		minEdit2g.setText(temp[0]);
		pointEdit2g.setText(temp[1]);

		minEdit3g = (EditText) findViewById(R.id.edit_min_3g);
		pointEdit3g = (EditText) findViewById(R.id.edit_point_3g);
		s = Float.toString(preferences.getFloat("tgtime3", 2.5f));
		temp = s.split("\\."); // 转义
		minEdit3g.setText(temp[0]);
		pointEdit3g.setText(temp[1]);

		minEditVideo = (EditText) findViewById(R.id.edit_min_vedio);
		pointEditVideo = (EditText) findViewById(R.id.edit_point_vedio);
		s = Float.toString(preferences.getFloat("videotime", 3.2f));
		temp = s.split("\\."); // 转义
		minEditVideo.setText(temp[0]);
		pointEditVideo.setText(temp[1]);

		minEditAudio = (EditText) findViewById(R.id.edit_min_audio);
		pointEditAudio = (EditText) findViewById(R.id.edit_point_audio);
		s = Float.toString(preferences.getFloat("musictime", 6.1f));
		temp = s.split("\\."); // 转义
		minEditAudio.setText(temp[0]);
		pointEditAudio.setText(temp[1]);

		minEditSurfing = (EditText) findViewById(R.id.edit_min_surfing);
		pointEditSurfing = (EditText) findViewById(R.id.edit_point_surfing);
		s = Float.toString(preferences.getFloat("webtime", 6.1f));
		temp = s.split("\\."); // 转义
		minEditSurfing.setText(temp[0]);
		pointEditSurfing.setText(temp[1]);

		minEditIdle = (EditText) findViewById(R.id.edit_min_idle);
		pointEditIdle = (EditText) findViewById(R.id.edit_point_idle);
		s = Float.toString(preferences.getFloat("idletime", 3.5f));
		temp = s.split("\\."); // 转义
		minEditIdle.setText(temp[0]);
		pointEditIdle.setText(temp[1]);

		setButton = (Button) findViewById(R.id.button_set);
	}

	public void onClick(View v) {
		// If any pair fails to parse, the exception stops the method before commit, so none of the
		// six values is written.
		SharedPreferences.Editor editor = preferences.edit();
		float time = parseDuration(minEdit2g.getText().toString(),
				pointEdit2g.getText().toString());
		editor.putFloat("tgtime", time);

		time = parseDuration(minEdit3g.getText().toString(), pointEdit3g
				.getText().toString());
		editor.putFloat("tgtime3", time);

		time = parseDuration(minEditVideo.getText().toString(), pointEditVideo
				.getText().toString());
		editor.putFloat("videotime", time);

		time = parseDuration(minEditAudio.getText().toString(), pointEditAudio
				.getText().toString());
		editor.putFloat("musictime", time);

		time = parseDuration(minEditSurfing.getText().toString(),
				pointEditSurfing.getText().toString());
		editor.putFloat("webtime", time);

		time = parseDuration(minEditIdle.getText().toString(), pointEditIdle
				.getText().toString());
		editor.putFloat("idletime", time);
		editor.commit();
		// After saving, MainSettingsActivity is started as a new screen; this activity does not
		// finish itself here.
		Intent intent = new Intent();
		intent.setClass(this, MainSettingsActivity.class);
		startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // delete title bar;
		setContentView(R.layout.modify_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		loadValues();
		setButton.setOnClickListener(this);
	}

}
