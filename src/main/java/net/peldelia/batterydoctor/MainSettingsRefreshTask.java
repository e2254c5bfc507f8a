/*
 * Sends message 1004 to the activity's chargeHandler, so that handler processes it on its own
 * thread.
 */
package net.peldelia.batterydoctor;

class MainSettingsRefreshTask implements Runnable {
    final MainSettingsActivity activity;

    MainSettingsRefreshTask(MainSettingsActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.chargeHandler.sendEmptyMessage(1004);
    }
}
