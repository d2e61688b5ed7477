/*
 * Displays a single static layout when created, with no input handling or stored state.
 */
package com.ralbemex.qmgo.driver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class G6Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Android requires this superclass call, and throws if onCreate skips it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_g6_activity_g6);
		
	}
}
