/*
 * Draws the battery bars on the activity's views and routes two more message codes to activity
 * methods. For codes 0 and 1, a bar image is decoded once and cached on the activity. One pixel
 * column of it is then stretched to a width in proportion to a percentage, and the result becomes
 * the image view's bitmap.
 */
package net.peldelia.batterydoctor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

class PowerBarHandler extends Handler {
	private final MainSettingsActivity activity;

	PowerBarHandler(MainSettingsActivity a) {
		this.activity = a;
	}

	public void handleMessage(Message msg) {
		Matrix m;
		int h;
		switch (msg.what) {
		case 0:
			// Stretch a 1px wide slice of the bar image to the current percentage
			float maxWidth = 180.0F * this.activity.getResources()
					.getDisplayMetrics().density + 0.5F;
			if (this.activity.powerBitmap2 == null) {
				this.activity.powerBitmap2 = BitmapFactory.decodeResource(
						this.activity.getResources(), R.drawable.power2);
			}
			h = this.activity.powerBitmap2.getHeight();
			// At density 2 and batteryPercent 50, the scale is 360.5 / 100 * 50 = 180.25, so the 1
			// px column grows to about 180 px.
			float scale = maxWidth / 100.0F
					* this.activity.batteryPercent;
			m = new Matrix();
			m.postScale(scale, 1.0F);
			// A zero-height image is skipped. If createBitmap throws, the previous image stays in
			// place.
			if (h != 0) {
				try {
					this.activity.batteryBitmap2 = Bitmap.createBitmap(
							this.activity.powerBitmap2, 0, 0, 1, h, m, true);
					this.activity.batteryInnerImage
							.setImageBitmap(this.activity.batteryBitmap2);
				} catch (Exception e) {
				}
			}
			break;
		case 1:
			// The charging bar works like code 0, with a 109 dp maximum and lastPercent as the
			// percentage.
			float maxWidth2 = 109.0F * this.activity.getResources()
					.getDisplayMetrics().density + 0.5F;
			if (this.activity.powerBitmap == null) {
				this.activity.powerBitmap = BitmapFactory.decodeResource(
						this.activity.getResources(), R.drawable.power1);
			}
			h = this.activity.powerBitmap.getHeight();
			float scale2 = maxWidth2 / 100.0F
					* this.activity.lastPercent;
			m = new Matrix();
			m.postScale(scale2, 1.0F);
			if (h != 0) {
				try {
					this.activity.innerBatteryBitmap = Bitmap
							.createBitmap(this.activity.powerBitmap, 0, 0, 1,
									h, m, true);
					this.activity.chargingImage
							.setImageBitmap(this.activity.innerBatteryBitmap);
				} catch (Exception e) {
				}

			}
			break;
		// Codes 1003 and 1004 call activity methods. Any other code only reaches the base handler.
		case 1003:
			this.activity.doNothing();
			break;
		case 1004:
			this.activity.checkUpdatesAndAds();
		}

		super.handleMessage(msg);
	}
}
