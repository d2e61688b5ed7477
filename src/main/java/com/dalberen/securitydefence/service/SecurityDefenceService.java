/*
 * Singleton front end that loads configuration and models, then gates sensor input and start/stop
 * through the states INIT, LOADING, READY and RUNNING. asyncLoad validates the config, pushes
 * audio settings and the work directory into the DetectionEngine, and asks the network delegate
 * for a model. Its callback hands the paths to TaskManager and moves to READY or back to INIT.
 * start and stop take the write lock and switch between READY and RUNNING, while the put methods
 * take the read lock and forward data only while RUNNING; results come back through onResult.
 */
package com.dalberen.securitydefence.service;

import android.text.TextUtils;

import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.delegate.INetworkDelegate;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.AudioFeatureWriter;
import unnamed.DecisionResultListener;
import unnamed.DetectionEngine;
import unnamed.TaskManager;

/**
 *  SDK主体控制类
 */
public class SecurityDefenceService implements DecisionResultListener {

    /**
     * asyncLoad moves INIT to LOADING, the model callback moves it to READY or back to INIT, start
     * moves READY to RUNNING, and stop moves RUNNING back to READY.
     */
    public enum STATUS {
        INIT,
        LOADING,
        READY,
        RUNNING
    }

    /** 分心驾驶 */
    public static final int SD_MODEL_EVENT_DISTRACTION = 1000;

    /** 事故 */
    public static final int SD_MODEL_EVENT_ACCIDENT = 1001;

    /** 车门打开 */
    public static final int SD_MODEL_EVENT_DOOR_OPEN = 1002;

    /** 模型加载失败 */
    public static final int SD_MODEL_LOAD_FAILED = 1001;
    /** 配置无效 */
    public static final int SD_CONFIG_INVALID = 1002;

    /** 任务加载错误 */
    public static final int SD_TASK_LOAD_FAILED = 2001;

    private static final String TAG = SecurityDefenceService.class.getName();

    /** 读写锁 */
    private ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /** 数据输入接口使用读锁 */
    private void lockRead()    { mReadWriteLock.readLock().lock();}
    private void unlockRead()  { mReadWriteLock.readLock().unlock();}
    /** start、stop 使用写锁 */
    private void lockWrite()   { mReadWriteLock.writeLock().lock();}
    private void unlockWrite() { mReadWriteLock.writeLock().unlock();}

    /**
     * The instance is built when this holder class is first initialised, and class initialisation
     * guarantees that happens once even with concurrent callers.
     */
    public static class InstanceHolder {
        public final static SecurityDefenceService instance = new SecurityDefenceService();

        public static SecurityDefenceService get() {
            return instance;
        }
    }
    public static SecurityDefenceService getInstance() {
        return InstanceHolder.get();
    }

    /** 外部请求状态*/
    private STATUS curStatus = STATUS.INIT;

    private SecurityDefenceConfig mConfig;

    /** 任务管理器 */
    private TaskManager mTaskManager;

    /** 数据中心，存储处理各类数据 */
    private DetectionEngine mDataCenter;

    /**
     * The engine is built first because TaskManager receives it, together with this service as the
     * listener whose onResult delivers decisions.
     */
    private SecurityDefenceService(){
        mDataCenter = new DetectionEngine();
        mTaskManager = new TaskManager(mDataCenter, this);
    }


    /**
     * Receives the outcome of the request issued at the end of asyncLoad, while the state is
     * LOADING.
     */
    private INetworkDelegate.IModelRequestCallback modelRequestCallback = new INetworkDelegate.IModelRequestCallback() {
        @Override
        public void onResponse(String modelPath, String resourcePath) {
            // handleModelResponse decides success; only on true does the state become READY, which
            // start requires.
            if(mTaskManager.handleModelResponse(modelPath, resourcePath)){
                // 模型加载成功，执行回调
                curStatus = STATUS.READY;

                if(mConfig != null) {
                    mConfig.securityDefenceDelegate.serviceDelegate.onLoad();
                }
            } else{
                // 模型加载错误, 不执行加载成功回调
                curStatus = STATUS.INIT;
            }
        }

        // onLoad is skipped when no config has been stored.
        @Override
        public void onError(int code, String msg) {
            // Forwards the network error code and message unchanged, and returns to INIT so
            // asyncLoad can be called again.
            curStatus = STATUS.INIT;
            if(mConfig != null){
                mConfig.securityDefenceDelegate.serviceDelegate.onError(code, msg);
            }
        }
    };

    /**
     * 加载配置
     * 传入SecurityDefenceConfig需要进行配置检查逻辑，防止把不符合要求的配置加载到SDK内部
     *
     * 加载前先判断当前状态是否可加载，从INIT->LOADING
     * 加载完成->READY
     * 加载错误->INIT
     */
    public void asyncLoad(SecurityDefenceConfig config){
        // The monitor makes concurrent asyncLoad calls take turns, so only one can move INIT to
        // LOADING; a call during loading, or once READY or RUNNING, returns silently.
        synchronized (this){
            // 异步加载前检查状态
            if(curStatus != STATUS.INIT){
                return;
            } else{
                curStatus = STATUS.LOADING;
            }
            if (config == null
                    || config.securityDefenceDelegate == null
                    || config.securityDefenceDelegate.logDelegate == null
                    || config.securityDefenceDelegate.serviceDelegate == null
                    || config.securityDefenceDelegate.networkDelegate == null
                    || TextUtils.isEmpty(config.workDir)) {
                // mConfig has not been replaced yet, so the error goes through a previously stored
                // config or nowhere at all. The state then returns to INIT so a corrected config
                // can be loaded.
                onError(SD_MODEL_LOAD_FAILED, "load config is null!");
                curStatus = STATUS.INIT;
                return ;
            }
            // Stored only after validation, so later code reaches the delegates without null
            // checks.
            mConfig = config;
            // 设置音频参数
            mDataCenter.setSampleRate(mConfig.getAttributes().getSampleRate());
            mDataCenter.setBitsPerChannel(mConfig.getAttributes().getBitsPerChannel());
            mDataCenter.setChannelCount(mConfig.getAttributes().getChannelCount());
            // 设置工作目录
            mDataCenter.setWorkDir(mConfig.workDir);
            // 创建临时目录
            AudioFeatureWriter.createDirectory(mConfig.workDir + File.separator + "temp");

            // 调用网络层接口获取模型和配置，结果通过回调返回
            mConfig.securityDefenceDelegate.networkDelegate.requestModelAndConfig(null, modelRequestCallback);
        }
    }

    // 获取状态
    public STATUS getState(){return curStatus;}

    /** SDK 版本号 */
    public String getVersion(){ return "1.1.0";}

    /**
     * 内部日志打印接口，拦截不同打印级别分发给外部的 ILogDelegate 实现类
     */
    public void log(String tag, int priority, String msg) {
        // Any other priority, such as Log.VERBOSE, is dropped, as is every message before a config
        // has been stored.
        if (mConfig != null && mConfig.securityDefenceDelegate != null && mConfig.securityDefenceDelegate.logDelegate != null) {
            switch (priority) {
                case android.util.Log.DEBUG:
                    mConfig.securityDefenceDelegate.logDelegate.debug(tag, msg);
                    break;
                case android.util.Log.INFO:
                    mConfig.securityDefenceDelegate.logDelegate.info(tag, msg);
                    break;
                case android.util.Log.WARN:
                    mConfig.securityDefenceDelegate.logDelegate.warn(tag, msg);
                    break;
                case android.util.Log.ERROR:
                    mConfig.securityDefenceDelegate.logDelegate.error(tag, msg);
                    break;
            }
        }
    }

    /**
     * Notifies the service delegate first, then logs at error level. For example, code 1001 with
     * "load config is null!" logs "code:1001,load config is null!".
     */
    public void onError(int code, String msg){
        // 尚未加载有效配置时无处回调
        if (mConfig == null) {
            return;
        }
        mConfig.securityDefenceDelegate.serviceDelegate.onError(code,msg);
        mConfig.securityDefenceDelegate.logDelegate.error(TAG, "code:"+code+"," + msg);
    }

    /**
     * 决策结果回调，分发给上层服务的 serviceDelegate
     */
    @Override
    public void onResult(int eventType, String msg, String attachment, String detailInfo) {
        // Wraps the four values in a ModelResult for the service delegate of the currently stored
        // config.
        ModelResult modelResult = new ModelResult(eventType, msg, attachment,detailInfo);
        mConfig.securityDefenceDelegate.serviceDelegate.onModelEvent(modelResult);
    }


    /**
     * Several producers may hold the read lock at once, but none can overlap start or stop, so no
     * data reaches the engine after stop has returned. Calls outside RUNNING, with a null or empty
     * buffer, or with a non-positive size are rejected with a warning.
     */
    public void putAudioData(short[] buffer, int size, long startTs, long endTs){
        lockRead();
        try {
            if(curStatus != STATUS.RUNNING || buffer == null || buffer.length == 0 || size <= 0){
                log(TAG, android.util.Log.WARN, "put audio data failed!");
                return;
            }
            mDataCenter.putAudioData(buffer, size, startTs, endTs);
        } finally {
            unlockRead();
        }
    }



    /**
     * Same gate as audio: accepted only while RUNNING and for a non-null fix, otherwise a warning
     * is logged.
     */
    public void putGPSData(GpsInfo data){
        lockRead();
        try {
            if(curStatus != STATUS.RUNNING || data == null){
                log(TAG, android.util.Log.WARN, "put gps data failed!");
                return;
            }
            mDataCenter.putGpsData(data);
        }finally {
            unlockRead();
        }
    }

    /**
     * isAvailable is not consulted here, so a sample with missing or wrongly sized arrays is
     * passed on as given.
     */
    public void putIMUData(IMUInfo data){
        lockRead();
        try {
            if(curStatus != STATUS.RUNNING || data == null ){
                log(TAG, android.util.Log.WARN,"put imu data failed!");
                return;
            }
            mDataCenter.putImuData(data);
        } finally {
            unlockRead();
        }
    }

    /**
     * Unlike the other inputs, a call outside RUNNING is dropped without a warning, and type and
     * event are not checked.
     */
    public void putBehaviorEvent(int type, String event, long ts) {
        lockRead();
        try {
            if (curStatus != STATUS.RUNNING) {
                return;
            }
            mDataCenter.putBehaviorEvent(type, event, ts);
        } finally {
            unlockRead();
        }
    }


    /** 开始计算*/
    public void start(){
        // The write lock waits for any put call in progress to finish, so no input is accepted
        // during the switch. The task manager starts before the engine, and onStart runs while the
        // lock is still held.
        lockWrite();
        try {
            if(curStatus != STATUS.READY){
                log(TAG, android.util.Log.WARN, "start before loaded or call twice");
                return ;
            }
            curStatus = STATUS.RUNNING;
            mTaskManager.start();
            mDataCenter.start();
            mConfig.securityDefenceDelegate.serviceDelegate.onStart();
        } finally {
            unlockWrite();
        }

    }

    /**
     * The engine stops before the task manager, the reverse of start. A call outside RUNNING is
     * ignored without a log, and returning to READY lets start run again without reloading.
     */
    public void stop(){
        lockWrite();
        try {
            if(curStatus != STATUS.RUNNING){
                return;
            }
            curStatus = STATUS.READY;
            mDataCenter.stop();
            mTaskManager.stop();
            mConfig.securityDefenceDelegate.serviceDelegate.onStop();
        } finally {
            unlockWrite();
        }
    }
}
