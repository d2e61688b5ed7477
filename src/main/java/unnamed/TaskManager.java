/*
 * Runs the loaded model over IMU samples and turns each flagged sample, and each behaviour event,
 * into a JSON message posted to the dispatcher under an event name. The constructor sets itself as
 * the engine's taskManager, which is how the engine's puts reach onImuData and onBehaviorEvent.
 * handleModelResponse must succeed before samples arrive, since onImuData calls the model; start
 * and stop only pass on to the dispatcher.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.IMUInfo;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.io.File;
import java.util.Scanner;

import modelruntime.ModelRuntime;

/**
 * 任务管理器
 * Loads the model and its config, runs the model on each IMU sample and posts what it flags, and
 * the behaviour events, to its DecisionDispatcher.
 */
public class TaskManager {

    public DetectionEngine engine;
    public DecisionDispatcher dispatcher;
    public ModelRuntime model;
    /** ms of audio before an event that its clip holds */
    public long audioClipStartTime;
    /** ms of audio after an event that its clip holds */
    public long audioClipEndTime;

    public TaskManager(DetectionEngine engine, DecisionResultListener listener) {
        this.engine = engine;
        this.dispatcher = new DecisionDispatcher(engine, listener);
        engine.taskManager = this;
    }

    /**
     * Loads the model at modelPath and the JSON config at resourcePath. A failure is reported
     * through SecurityDefenceService.onError and gives false.
     */
    public boolean handleModelResponse(String modelPath, String resourcePath) {
        // A null path is reported as a model load failure without trying to load it.
        ModelRuntime loaded = modelPath == null ? null : ModelRuntime.load(modelPath);
        if (loaded == null) {
            SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_MODEL_LOAD_FAILED,
                    "model load failed: " + modelPath);
            return false;
        }
        JSONObject config = null;
        try (Scanner scanner = new Scanner(new File(resourcePath), "UTF-8")) {
            // The \A delimiter makes the whole file one token; an empty file makes next throw, and
            // that counts as unreadable too.
            config = JSON.parseObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            // stays null: the config can't be read
        }
        // Both clip keys must be present. A JSON object lacking either key, like text that is not
        // JSON at all, is reported as an invalid config.
        if (config == null || !config.containsKey("audio_clip_start_time")
                || !config.containsKey("audio_clip_end_time")) {
            SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_CONFIG_INVALID,
                    "config invalid: " + resourcePath);
            return false;
        }
        // Fields change only after both checks pass, so a failed load keeps the previous model and
        // clip times; the service test's config sets both times to 1000.
        model = loaded;
        audioClipStartTime = config.getLongValue("audio_clip_start_time");
        audioClipEndTime = config.getLongValue("audio_clip_end_time");
        return true;
    }

    public void start() {
        dispatcher.start();
    }

    public void stop() {
        dispatcher.stop();
    }

    public void onImuData(IMUInfo sample) {
        // A null result means the sample is not flagged; otherwise the string is the event name
        // passed to postEvent.
        String identifier = model.classify(sample.getAcc(), sample.getGyr(), sample.getMag());
        if (identifier == null) {
            return;
        }
        JSONObject featureData = new JSONObject();
        featureData.put("timestamp", sample.getTimeStamp());
        featureData.put("audio_clip_start_time", audioClipStartTime);
        featureData.put("audio_clip_end_time", audioClipEndTime);
        featureData.put("acc", sample.getAcc());
        featureData.put("gyr", sample.getGyr());
        featureData.put("mag", sample.getMag());
        // Null when no GPS reading has been put since the engine started.
        featureData.put("gps", engine.getLatestGps());
        JSONObject msg = new JSONObject();
        msg.put("timestamp", sample.getTimeStamp());
        msg.put("featureData", featureData);
        dispatcher.postEvent(identifier, msg.toJSONString());
    }

    public void onBehaviorEvent(int type, String event, long ts) {
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        msg.put("event", event);
        msg.put("timestamp", ts);
        // The event text doubles as the event name; the service test gets APP_SWITCH back as a
        // distraction event with no attachment.
        dispatcher.postEvent(event, msg.toJSONString());
    }
}
