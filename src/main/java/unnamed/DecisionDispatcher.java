/*
 * Turns detection events into listener results on a private handler thread. postEvent queues work
 * under the read lock. App-switch events go straight to the listener. Door-open and accident
 * events take their audio window from featureData and go through packageAndReport, which asks the
 * detector for audio, writes audio and feature files under outputDir/temp/timestamp, zips and
 * deletes that folder, and reports the zip path with a random UUID. start must run before events
 * are handled, and stop drops the handler so later posts are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 检测结果分发器
 * 将检测结果的音频(如有)和特征(如有)打包为附件，然后通过回调将结果返回至调用者
 *
 */
public class DecisionDispatcher {

    public static final String TAG = "e";
    public DetectionEngine detector;
    public DecisionResultListener listener;

    /**
     * Posts hold the read lock, and start and stop hold the write lock. A post therefore never
     * overlaps with the handler being replaced or cleared.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public HandlerThread handlerThread;
    public Handler handler;

    public DecisionDispatcher(DetectionEngine detector, DecisionResultListener listener) {
        this.listener = listener;
        this.detector = detector;
    }

    /**
     * 封装音频(如有)和特征(如有)，回调至调用者
     *
     * @param event              事件ID
     * @param msg                封装后的一段json
     * @param detectStartTime    音频截取开始时间
     * @param detectEndTime      音频截取结束时间
     * @param outputDir          输出目录
     */
    public final void packageAndReport(int event, String msg, long detectStartTime, long detectEndTime, String outputDir) {
        // Without a detector no audio is requested and the event produces no result.
        if (detector == null) return;

        // Everything in this callback runs on whatever thread the detector calls it from, not
        // necessarily the handler thread.
        detector.detect(detectStartTime, detectEndTime, new AudioDataCallback() {
            @Override
            public void onAudioData(short[] audioData) {
                // 将音频和feature分别保存为文件，打包为zip文件
                JSONObject jsonObject = JSON.parseObject(msg);
                // This timestamp is read from the top level of msg; when it is missing or zero the
                // event is dropped, because every path below is named after it.
                long timestamp = jsonObject.getLongValue("timestamp");
                if (timestamp == 0) return;
                String tempAudioDstFilename = timestamp + ".bin";
                // Example: outputDir "/out" and timestamp 123 give
                // /out/temp/123/audio/123.bin, /out/temp/123/feature/feature.json and
                // /out/temp/123.zip.
                String audioPath = outputDir + File.separator + "temp" + File.separator +  timestamp + File.separator + "audio" ;
                String audioFileName = "";
                // Audio is written only for a non-empty time window with samples; equal start and
                // end times skip the audio file entirely.
                if (detectStartTime != detectEndTime && audioData != null && audioData.length > 0) {
                    audioFileName = AudioFeatureWriter.writeAudio(audioData, audioPath, tempAudioDstFilename);
                    if (TextUtils.isEmpty(audioFileName)) {
                        SecurityDefenceService.getInstance().log(TAG, Log.ERROR, "audioFileName write failed!");
                    }
                }

                String featurePath = outputDir + File.separator + "temp" + File.separator +  timestamp + File.separator + "feature" ;
                // featureData is written as feature.json; if that write fails the zip can still
                // hold the audio alone.
                String featureJson = jsonObject.getString("featureData");
                String fileFeaturePath = AudioFeatureWriter.writeFeature(featureJson, featurePath, "feature.json");
                if (TextUtils.isEmpty(fileFeaturePath)) {
                    SecurityDefenceService.getInstance().log(TAG, Log.ERROR, "feature write failed!");
                }
                String zipPath = "";
                try {
                    // A zip is made when either file was written; otherwise zipPath stays empty
                    // and the result is still reported with no attachment.
                    if (!TextUtils.isEmpty(audioFileName) || !TextUtils.isEmpty(fileFeaturePath)) {
                        zipPath = outputDir + File.separator + "temp" + File.separator +  timestamp +  ".zip";
                        // Dropping the last segment of audioPath gives /out/temp/123, the folder
                        // holding both the audio and feature subfolders, which is zipped and then
                        // deleted.
                        ZipUtils.zip(audioPath.substring(0, audioPath.lastIndexOf(File.separator)), zipPath);
                        // 将原来的音频和特征文件删除
                        AudioFeatureWriter.deleteDirectory(audioPath.substring(0, audioPath.lastIndexOf(File.separator)));
                    }
                    // The reported JSON leaves out featureData, whose content went to
                    // feature.json.
                    jsonObject.remove("featureData");
                    listener.onResult(event, jsonObject.toJSONString(), zipPath, UUID.randomUUID().toString());
                    SecurityDefenceService.getInstance().log(TAG, Log.INFO,
                            "attachment:" + zipPath + ",audiofile:" + audioFileName + ",featurefile:" + fileFeaturePath);
                } catch (Exception e) {
                    // Any exception from zipping, deleting or the listener call lands here and is
                    // logged as a zip failure; if it came before onResult, the listener receives
                    // nothing.
                    SecurityDefenceService.getInstance().log(TAG, Log.ERROR, "Zip file failed!");
                }
            }
        });
    }

    /**
     * 发布事件
     *
     * @param identifier 事件标识
     * @param msg        发送的消息
     */
    public void postEvent(String identifier, String msg) {
        // The read lock keeps start and stop from swapping the handler while this post is queued.
        lockRead();
        try {
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(msg)) {
                return;
            }
            // Events arriving before start or after stop are dropped silently.
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // APP_SWITCH passes msg unchanged, with an empty attachment path.
                    if ("APP_SWITCH".equals(identifier)) {
                        // 应用前后台切换事件直接回调
                        listener.onResult(SecurityDefenceService.SD_MODEL_EVENT_DISTRACTION, msg, "",
                                UUID.randomUUID().toString());
                    } else if ("DOOR_OPEN".equals(identifier)
                            || "ACCIDENT".equals(identifier)) {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        // A msg that is not a JSON object, or that lacks a featureData object, is
                        // dropped without a log.
                        if (jsonObject == null) return;
                        JSONObject featureData = jsonObject.getJSONObject("featureData");
                        if (featureData == null) return;
                        int eventId = 0;
                        if ("DOOR_OPEN".equals(identifier)) { // 开门事件
                            eventId = SecurityDefenceService.SD_MODEL_EVENT_DOOR_OPEN;
                        } else if ("ACCIDENT".equals(identifier)) {
                            eventId = SecurityDefenceService.SD_MODEL_EVENT_ACCIDENT;
                        }
                        // Example: timestamp 1000, audio_clip_start_time 200 and
                        // audio_clip_end_time 300 request audio from 800 to 1300; the offsets are
                        // subtracted from and added to the event time.
                        long timestamp = featureData.getLongValue("timestamp");
                        long audio_clip_start_time = featureData.getLongValue("audio_clip_start_time");
                        long audio_clip_end_time = featureData.getLongValue("audio_clip_end_time");
                        // The output directory is read from the detector when the event runs; with
                        // no detector, packageAndReport returns before it is used.
                        packageAndReport(eventId, msg, timestamp - audio_clip_start_time,
                                timestamp + audio_clip_end_time, detector == null ? null : detector.getOutputDir());
                    } else {
                        // Identifiers other than the three known ones are only logged.
                        SecurityDefenceService.getInstance()
                                .log(TAG, Log.WARN, "unknow data type:" + identifier);
                    }
                }
            });
        } finally {
            // The lock covers only the handler check and the post; the queued runnable runs later
            // without holding it.
            unlockRead();
        }

    }


    public void lockRead() {
        lock.readLock().lock();
    }

    public void lockWrite() {
        lock.writeLock().lock();
    }


    /**
     * Calling start again quits the current thread and builds a fresh thread and handler; work
     * still queued on the old looper is not carried over.
     */
    public void start() {
        lockWrite();
        try {
            // 已有线程时先结束再重新启动
            if (handlerThread != null) {
                handlerThread.quit();
            }

            handlerThread = new HandlerThread("DecisionMaker");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        } finally {
            unlockWrite();
        }
    }

    /**
     * When not started, this only sets an already-null handler to null.
     */
    public void stop() {
        lockWrite();
        try {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            handler = null;
        } finally {
            unlockWrite();
        }
    }


    /**
     * Must pair with lockRead on the same thread; ReentrantReadWriteLock throws
     * IllegalMonitorStateException for an unlock with no matching lock.
     */
    public void unlockRead() {
        lock.readLock().unlock();
    }

    public void unlockWrite() {
        lock.writeLock().unlock();
    }
}
