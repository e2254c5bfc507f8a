/*
 * Runs loadProcessList off the UI thread, then posts message 1002 so that UiHandler fills the list
 * on its own thread.
 */
package net.peldelia.batterydoctor;

import android.os.Message;

// to load Process Data
class LoadDataThread extends Thread {
  final MainSettingsActivity activity;

  LoadDataThread(MainSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.loadProcessList();
    Message msg = activity.uiHandler.obtainMessage(1002);
    activity.uiHandler.sendMessage(msg);
  }
}
