/*
 * Restarts the more-info button's frame animation from a Runnable.
 */
package net.peldelia.batterydoctor;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartTask implements Runnable {
	private final MainSettingsActivity activity;

	AnimationStartTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		// The background has to be set first, because the AnimationDrawable is read back from it.
		// The cast only holds if this resource is an animation list.
		this.activity.moreInfoButton
				.setBackgroundResource(R.anim.more_infor_ani);
		this.activity.animation = (AnimationDrawable) this.activity.moreInfoButton
				.getBackground();
		this.activity.animation.start();
	}
}
