/*
 * A static screen whose only work is inflating its layout at creation.
 */
package com.ralbemex.qmgo.driver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class H7Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the f5-scoped layout, separate from the g6 package's class of the same name.
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_f5_activity_h7);
	}
}
