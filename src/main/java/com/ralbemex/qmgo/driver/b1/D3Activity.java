/*
 * Screen whose creation step is base Activity setup followed by setting one fixed layout as the
 * content view.
 */
package com.ralbemex.qmgo.driver.b1;

import android.app.Activity;
import android.os.Bundle;

import com.ralbemex.qmgo.driver.R;

public class D3Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_ralbemex_qmgo_driver_b1_activity_d3);
    }
}
