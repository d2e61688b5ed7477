/*
 * Interface over WeChat open SDK calls: API support level, app registration, install check,
 * sending a request and handling an incoming intent.
 */
package unnamed;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public interface WxApiWrapper {

    int getWXAppSupportAPI();

    boolean registerApp();

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq baseReq);

    void handleIntent(Intent intent, IWXAPIEventHandler handler);

}
