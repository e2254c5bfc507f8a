/*
 * Shows the licence text from a raw resource in a dialog that is built and shown on every onResume
 * and dismissed on onPause. Accepting records acceptance through EulaDialogs.acceptEula in the
 * private "eula" preferences and opens MainSettingsActivity. Both accepting and declining finish
 * this activity.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EulaActivity extends Activity {

    private AlertDialog dialog;

    /**
     * Decodes the resource as UTF-8 in chunks of 4096 characters. An IOException is rethrown
     * unchecked, and the stream is closed in every case, with any close error ignored.
     */
    private String readEulaText() {
        StringBuilder sb = new StringBuilder();
        InputStream stream = getResources().openRawResource(R.raw.eula);
        try {
            InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
            char[] buffer = new char[0x1000];
            for (int iRead; (iRead = isr.read(buffer)) != -1;) {
                sb.append(buffer, 0, iRead);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The activity finishes whether or not the user accepted; only acceptance stores the choice
     * and starts the settings screen.
     */
    final void handleAcceptance(boolean accepted) {
        if (accepted) {
                EulaDialogs.acceptEula(getSharedPreferences("eula", MODE_PRIVATE), this);
                startActivity(new Intent(this, MainSettingsActivity.class));
        }
        finish();
    }

    /**
     * The dialog is dismissed on pause because onResume always builds a new one, so no stale
     * dialog outlives the pause.
     */
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    protected void onResume() {
        super.onResume();

        View view = getLayoutInflater().inflate(R.layout.eula, null);
        TextView text = (TextView) view.findViewById(R.id.text1);
        text.setText(readEulaText());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_eula)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_accept, new EulaActivityAcceptListener(this))
                .setNegativeButton(R.string.btn_decline, new EulaActivityRefuseListener(this))
                .setOnCancelListener(new EulaActivityCancelListener(this))
                .setView(view);
        dialog = builder.create();
        dialog.show();
    }
}
