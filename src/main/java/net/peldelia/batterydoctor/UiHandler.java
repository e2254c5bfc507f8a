/*
 * Runs on the handler's thread. Message 1001 sets the kill button text. Message 1002, sent by
 * LoadDataThread after loadProcessList, copies the loaded labels, icons and backgrounds into the
 * adapter's row lists, refreshes the list and dismisses the loading dialog.
 */
package net.peldelia.batterydoctor;

import android.os.Handler;
import android.os.Message;

// scheduler for UI update
class UiHandler extends Handler {
  final MainSettingsActivity activity;

  UiHandler(MainSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1001: {
    	  activity.killButton.setText(activity.getString(R.string.kill_choosed));
        break;
      }
      // fill Process List
      case 1002: {
        activity.refreshMemoryText();

        // Rows are appended without clearing first, so each 1002 message adds the loaded entries
        // again.
        for (String tempString :  activity.processLabels) {
        	activity.rowLabels.add(tempString);
        }
        for (Object tempObject :  activity.processIcons) {
        	activity.rowIcons.add(tempObject);
        }
        for (Object tempObject :  activity.processDrawables) {
        	activity.rowBackgrounds.add(tempObject);
        }
        activity.killerAdapter.notifyDataSetChanged();
        
        // Any failure while dismissing, such as a missing dialog, is ignored.
        try {
        	activity.loadingDialog.dismiss();
        } catch (Exception e) {
        	// nothing here
        }
        
        break;
      }
    }
    super.handleMessage(msg);
  }
}
