/*
 * Sets the buy button back to full opacity (255). DimClickListener posts it 200 ms after dimming
 * the button.
 */
package net.peldelia.batterydoctor;

class RestoreAlphaTask implements Runnable {
	final DimClickListener owner;

	RestoreAlphaTask(DimClickListener owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.activity.buyButton.setAlpha(255);
	}
}
