/*
 * The SDK asks the caller for the model and config files and goes on from whichever callback
 * answers: onResponse lets both paths be loaded, while onError leaves the service in INIT, as the
 * service test shows.
 */
package com.dalberen.securitydefence.delegate;

import java.util.Map;

/**
 * 网络层，由调用方实现：下载模型和配置，通过回调返回本地路径
 */
public interface INetworkDelegate {

    /**
     * @param params   extra request parameters, may be null
     * @param callback gets the local model and config paths, or the error
     */
    void requestModelAndConfig(Map<String, String> params, IModelRequestCallback callback);

    interface IModelRequestCallback {

        void onResponse(String modelPath, String resourcePath);

        void onError(int code, String msg);
    }
}
