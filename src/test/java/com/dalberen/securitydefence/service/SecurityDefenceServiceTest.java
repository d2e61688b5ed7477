/*
 * Drives the singleton service through its states with one recording caller, in name order. Failed
 * loads keep INIT and make start a refused no-op. A good load reaches READY, and start and stop
 * move between RUNNING and READY. Data fed while running yields an accident event with a zip and a
 * distraction event without one. Finally, log levels map onto the caller's four methods. Each test
 * relies on the state the one before it left, and the work folder made in the first test is reused
 * throughout.
 */
package com.dalberen.securitydefence.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.delegate.ILogDelegate;
import com.dalberen.securitydefence.delegate.INetworkDelegate;
import com.dalberen.securitydefence.delegate.IServiceDelegate;
import com.dalberen.securitydefence.delegate.SecurityDefenceDelegate;
import com.dalberen.securitydefence.service.SecurityDefenceService.STATUS;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * The service is a singleton that never returns to INIT after a load, so the tests run in name
 * order and share one caller.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SecurityDefenceServiceTest {

    static final Caller caller = new Caller();
    static File work;
    final SecurityDefenceService service = SecurityDefenceService.getInstance();

    /** The caller's three delegates, recording what the SDK tells it. */
    static class Caller implements ILogDelegate, IServiceDelegate, INetworkDelegate {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * Events arrive on a blocking queue, so the test can wait for each one with a timed poll.
         */
        final BlockingQueue<ModelResult> results = new LinkedBlockingQueue<>();
        /** model and config paths to answer with; null answers with a network error */
        String[] answer;

        public void debug(String tag, String msg) { calls.add("D " + msg); }
        public void info(String tag, String msg) { calls.add("I " + msg); }
        public void warn(String tag, String msg) { calls.add("W " + msg); }
        public void error(String tag, String msg) { calls.add("E " + msg); }
        public void onLoad() { calls.add("onLoad"); }
        public void onError(int code, String msg) { calls.add("onError " + code); }
        public void onModelEvent(ModelResult result) { results.add(result); }
        public void onStart() { calls.add("onStart"); }
        public void onStop() { calls.add("onStop"); }

        public void requestModelAndConfig(Map<String, String> params, IModelRequestCallback callback) {
            calls.add("request");
            // A null answer reports code 503, which the first test sees as onError 503.
            if (answer == null) {
                callback.onError(503, "offline");
            } else {
                callback.onResponse(answer[0], answer[1]);
            }
        }
    }

    private SecurityDefenceConfig config(String workDir) {
        SecurityDefenceConfig config = new SecurityDefenceConfig();
        config.workDir = workDir;
        config.securityDefenceDelegate = new SecurityDefenceDelegate();
        config.securityDefenceDelegate.logDelegate = caller;
        config.securityDefenceDelegate.serviceDelegate = caller;
        config.securityDefenceDelegate.networkDelegate = caller;
        return config;
    }

    /**
     * Clears the record, sets the paths the network delegate will return, loads, and checks that
     * the expected call has already been recorded when asyncLoad returns.
     */
    private void load(String model, String resource, String expected) {
        caller.calls.clear();
        caller.answer = new String[]{model, resource};
        service.asyncLoad(config(work.getPath()));
        assertTrue(caller.calls.toString(), caller.calls.contains(expected));
    }

    /**
     * Samples differ only in time and z acceleration; the test expects its accident event from the
     * sample with 40 at 2000 ms, and none from 9.8.
     */
    private static IMUInfo imu(long ts, float accZ) {
        IMUInfo info = new IMUInfo();
        info.setAcc(new float[]{0, 0, accZ});
        info.setGyr(new float[]{0, 0, 0});
        info.setMag(new float[]{0, 0, 50});
        info.setTimeStamp(ts);
        return info;
    }

    @Test
    public void a_loadFailuresLeaveInitAndStartIsRefused() throws Exception {
        // Kept in a static field because later tests reuse the files written into it.
        work = Files.createTempDirectory("sd").toFile();
        // An empty work dir and a config without a network delegate are both rejected before any
        // delegate is called.
        service.asyncLoad(config(""));
        SecurityDefenceConfig noDelegate = config(work.getPath());
        noDelegate.securityDefenceDelegate.networkDelegate = null;
        service.asyncLoad(noDelegate);
        assertTrue(caller.calls.isEmpty());
        assertEquals(STATUS.INIT, service.getState());

        // With a null answer the network delegate reports an error, and the service stays INIT.
        caller.answer = null;
        service.asyncLoad(config(work.getPath()));
        assertEquals(List.of("request", "onError 503"), caller.calls);
        assertEquals(STATUS.INIT, service.getState());

        // Start before a successful load is refused with a warning and changes nothing.
        service.start();
        assertEquals(STATUS.INIT, service.getState());
        assertTrue(caller.calls.contains("W start before loaded or call twice"));

        File model = new File(work, "model.txt");
        Files.writeString(model.toPath(), "ACCIDENT acc 30\nDOOR_OPEN mag 150\n");
        // First a model path that does not exist, then model.txt passed as the config, which is
        // not a JSON object with the clip keys; each fails with its own error code and leaves the
        // state at INIT.
        load(new File(work, "missing.txt").getPath(), model.getPath(), "onError 1001");
        assertEquals(STATUS.INIT, service.getState());
        load(model.getPath(), model.getPath(), "onError 1002");
        assertEquals(STATUS.INIT, service.getState());
    }

    @Test
    public void b_loadAsksTheNetworkThenIsReady() throws Exception {
        File resource = new File(work, "config.json");
        // Clip times of 1000 ms on each side, the window that the audio check in d_ depends on.
        Files.writeString(resource.toPath(), "{\"audio_clip_start_time\":1000,\"audio_clip_end_time\":1000}");
        load(new File(work, "model.txt").getPath(), resource.getPath(), "onLoad");
        // The network is asked first, before onLoad.
        assertEquals("request", caller.calls.get(0));
        assertEquals(STATUS.READY, service.getState());
    }

    @Test
    public void c_startRunsAndStopReturnsToReady() {
        caller.calls.clear();
        service.start();
        assertEquals(STATUS.RUNNING, service.getState());
        service.stop();
        assertEquals(STATUS.READY, service.getState());
        // Exactly these two calls, with no log lines, on a plain start and stop.
        assertEquals(List.of("onStart", "onStop"), caller.calls);
    }

    @Test
    public void d_eventsReachTheCallerWithTheirAttachment() throws Exception {
        // The service is still READY after c_, so this sample is refused with a warning and yields
        // no event.
        service.putIMUData(imu(2000, 40));
        assertTrue(caller.calls.contains("W put imu data failed!"));

        service.start();
        for (int i = 0; i < 8; i++) {
            // Eight 500 ms chunks from 0 to 4000, with chunk i holding samples i and -i.
            service.putAudioData(new short[]{(short) i, (short) -i}, 2, i * 500, (i + 1) * 500);
        }
        // The reading at 1900 is the latest one when the sample at 2000 ms is classified.
        service.putGPSData(new GpsInfo(new Location("gps"), 1900));
        service.putIMUData(imu(1000, 9.8f));
        service.putIMUData(imu(2000, 40));
        service.putBehaviorEvent(1, "APP_SWITCH", 2100);

        ModelResult accident = caller.results.poll(10, TimeUnit.SECONDS);
        assertEquals(SecurityDefenceService.SD_MODEL_EVENT_ACCIDENT, accident.getEventType());
        // The delivered message holds only the timestamp; the feature data travels in the zip.
        assertEquals("{\"timestamp\":2000}", accident.getMsg());
        try (ZipFile zip = new ZipFile(accident.getAttachment())) {
            // The chunk ending at 1000 and the one starting at 3000 only touch the window's
            // bounds, so they are left out; -2 is stored as the signed bytes -2, -1.
            byte[] audio = zip.getInputStream(zip.getEntry("audio/2000.bin")).readAllBytes();
            // the chunks from 1000 to 3000 ms: samples 2, -2 ... 5, -5 as 16-bit little-endian
            assertArrayEquals(new byte[]{2, 0, -2, -1, 3, 0, -3, -1, 4, 0, -4, -1, 5, 0, -5, -1}, audio);
            JSONObject feature = JSON.parseObject(new String(
                    zip.getInputStream(zip.getEntry("feature/feature.json")).readAllBytes()));
            assertEquals(1000, feature.getLongValue("audio_clip_end_time"));
            assertEquals(1, feature.getJSONObject("gps").getIntValue("sourceType"));
            // The zip holds exactly the audio and feature files, nothing else.
            assertEquals(2, zip.size());
        }
        // By the time the event arrives, its folder temp/2000 has already been removed.
        assertFalse(new File(work, "temp/2000").exists());

        ModelResult appSwitch = caller.results.poll(10, TimeUnit.SECONDS);
        assertEquals(SecurityDefenceService.SD_MODEL_EVENT_DISTRACTION, appSwitch.getEventType());
        assertEquals("{\"type\":1,\"event\":\"APP_SWITCH\",\"timestamp\":2100}", appSwitch.getMsg());
        // Behaviour events carry no attachment, so the path is empty.
        assertEquals("", appSwitch.getAttachment());
        service.stop();
        // No third event was delivered, so neither the quiet sample nor the refused early one
        // produced an event.
        assertTrue(caller.results.isEmpty());
    }

    @Test
    public void e_logRoutesFourLevelsAndDropsVerbose() {
        caller.calls.clear();
        // VERBOSE has no delegate method and is dropped; the other levels map to D, I, W and E in
        // call order.
        service.log("T", Log.VERBOSE, "v");
        service.log("T", Log.DEBUG, "d");
        service.log("T", Log.INFO, "i");
        service.log("T", Log.WARN, "w");
        service.log("T", Log.ERROR, "e");
        assertEquals(List.of("D d", "I i", "W w", "E e"), caller.calls);
    }
}
