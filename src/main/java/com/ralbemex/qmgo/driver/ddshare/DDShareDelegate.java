/*
 * Turns DingTalk share callbacks into on-screen feedback for a short-lived activity. a gives a new
 * delegate on every call. onCreate passes the activity's intent and the given handler to a
 * DingTalk share API built from the app's id, and finishes the activity when the intent is not
 * handled. Otherwise onReq finishes the activity at once, and onResp finishes it after a toast
 * with the outcome.
 */
package com.ralbemex.qmgo.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.ralbemex.qmgo.driver.R;

import unnamed.hn0;
import unnamed.in0;

/**
 * The app's in0, registered in META-INF/services: hands DingTalk's intent to the DingTalk SDK and
 * shows the outcome of a share.
 */
public class DDShareDelegate implements in0, hn0 {

    @Override
    public hn0 a(Activity activity) {
        return new DDShareDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler handler) {
        // An intent that is not DingTalk's has nothing to show.
        if (!DDShareApiFactory.createDDShareApi(activity, activity.getString(R.string.dd_app_id), false)
                .handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq, Activity activity) {
        activity.finish();
    }

    @Override
    public void onResp(BaseResp baseResp, Activity activity) {
        String text;
        // There are three outcomes: OK shows the success text, a user cancel shows the cancel
        // text, and any other code shows the failure text with mErrStr filled into its format
        // argument.
        if (baseResp.mErrCode == BaseResp.ErrCode.ERR_OK) {
            text = activity.getString(R.string.dd_share_success);
        } else if (baseResp.mErrCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            text = activity.getString(R.string.dd_share_cancel);
        } else {
            text = activity.getString(R.string.dd_share_failed, baseResp.mErrStr);
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void finish(Activity activity) {
        // Nothing is held for the activity.
    }
}
