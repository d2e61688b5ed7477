package com.ralbemex.qmgo.driver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class G6Activity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The saved-state bundle is null on first launch and is passed to the superclass
		// unchanged.
		super.onCreate(savedInstanceState);
		// Replaces the default empty window content with this screen's layout.
		setContentView(R.layout.blm_com_ralbemex_qmgo_driver_f5_activity_g6);
	}
}
