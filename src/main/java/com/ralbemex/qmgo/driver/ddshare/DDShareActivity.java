/*
 * Receives share-module request and response callbacks and hands each, together with finish, to a
 * delegate built in onCreate from an object that kk0.c returns for the in0 class.
 */
package com.ralbemex.qmgo.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import unnamed.hn0;
import unnamed.in0;
import unnamed.kk0;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    public hn0 delegate;

    @Override
    public void finish() {
        // The delegate is called first, while the activity has not yet been finished by the base
        // class.
        delegate.finish(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must be set here before onReq, onResp or finish run, because all three use
        // it without a null check.
        in0 initializer = (in0) kk0.c(in0.class);
        delegate = initializer.a(this);
        delegate.onCreate(savedInstanceState, this, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        delegate.onReq(baseReq, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        delegate.onResp(baseResp, this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false stops any panel menu from being shown.
        return false;
    }
}
