/*
 * Posted 200 ms after FadeClickListener dims the tips button, this sets the button's alpha back to
 * 255.
 */
package net.peldelia.batterydoctor;

class AlphaResetRunnable implements Runnable {
	final FadeClickListener owner;
	AlphaResetRunnable(FadeClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.activity.tipsButton.setAlpha(255);
	}
}
