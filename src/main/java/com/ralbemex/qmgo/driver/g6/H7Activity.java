/*
 * Shows a fixed layout on creation; all other behaviour comes from the Activity base class.
 */
package com.ralbemex.qmgo.driver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class H7Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set once and no views are looked up afterwards.
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_g6_activity_h7);
	}
}
