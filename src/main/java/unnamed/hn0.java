/*
 * Receives an activity's creation and DingTalk's request and response callbacks, each paired with
 * the activity; finish is a closing hook, which DDShareDelegate leaves empty.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * What DDShareActivity hands its lifecycle and DingTalk's callbacks to.
 */
public interface hn0 {

    void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler handler);

    void onReq(BaseReq baseReq, Activity activity);

    void onResp(BaseResp baseResp, Activity activity);

    void finish(Activity activity);
}
