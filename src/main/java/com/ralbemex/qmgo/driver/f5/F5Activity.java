/*
 * Shows one fixed layout when created and keeps no state of its own.
 */
package com.ralbemex.qmgo.driver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class F5Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Android requires this superclass call, and throws at creation if it is skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_f5_activity_f5);
		
	}
}
