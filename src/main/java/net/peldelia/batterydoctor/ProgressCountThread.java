/*
 * Animates activity.lastPercent upward and asks chargeHandler to redraw after each step.
 */
package net.peldelia.batterydoctor;


//move progress from 0 to targetPercent, one step every 15 ms
class ProgressCountThread extends Thread {
  final MainSettingsActivity activity;
  final int max;

  ProgressCountThread(MainSettingsActivity activity, int targetPercent) {
    this.activity = activity;
    max = targetPercent;
  }

  @Override
  public void run() {
    // Runs max+1 steps: a target of 80 takes 81 steps, about 1.2 seconds. An interrupt is only
    // printed, and the loop goes on.
    for (int i = 0; i <= max; i++) {
      activity.lastPercent = i;
      try {
        sleep(15);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      activity.chargeHandler.sendEmptyMessage(1);
    }
  }
}
