/*
 * A static screen that inflates its single layout on creation and does nothing else.
 */
package com.ralbemex.qmgo.driver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class I8Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The bundle is null on first launch and is passed up unchanged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_g6_activity_i8);
		
	}
}
