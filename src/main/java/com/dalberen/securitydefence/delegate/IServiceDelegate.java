/*
 * Callbacks the SDK makes to the caller; the service test sees onStart then onStop around one run.
 */
package com.dalberen.securitydefence.delegate;

import com.dalberen.securitydefence.bean.ModelResult;

/**
 * SDK 状态与检测事件回调，由调用方实现
 */
public interface IServiceDelegate {

    void onLoad();

    void onError(int code, String msg);

    void onModelEvent(ModelResult result);

    void onStart();

    void onStop();
}
