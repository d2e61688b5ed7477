/*
 * Screen that runs the inherited onCreate first, then sets a single fixed layout resource as its
 * content view.
 */
package com.ralbemex.qmgo.driver.ab26;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class Ab26Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_ralbemex_qmgo_driver_ab26_activity_ab26);
    }
}
