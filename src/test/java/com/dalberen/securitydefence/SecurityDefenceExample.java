/*
 * Walks through one session. It writes a model and a config to a temp folder, builds a config
 * whose network delegate answers with those paths, then loads and starts the service. It feeds two
 * seconds of audio with GPS and IMU samples, plus one behaviour event, and waits up to ten seconds
 * for two events before stopping. Each event is printed, and its attachment zip, when there is
 * one, is listed entry by entry.
 */
package com.dalberen.securitydefence;

import android.location.Location;

import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.delegate.ILogDelegate;
import com.dalberen.securitydefence.delegate.INetworkDelegate;
import com.dalberen.securitydefence.delegate.IServiceDelegate;
import com.dalberen.securitydefence.delegate.SecurityDefenceDelegate;
import com.dalberen.securitydefence.service.SecurityDefenceConfig;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * How an app uses the SDK: load, start, feed data, get events, stop. Not a test: run it with
 * mvn -q test -Dtest=SecurityDefenceExample
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityDefenceExample {

    @Test
    public void run() throws Exception {
        File work = Files.createTempDirectory("securitydefence").toFile();
        File model = new File(work, "model.txt");
        File resource = new File(work, "config.json");
        Files.writeString(model.toPath(), "ACCIDENT acc 30\nDOOR_OPEN mag 150\n");
        // These 500 ms clip times are copied into the feature data of each IMU event.
        Files.writeString(resource.toPath(), "{\"audio_clip_start_time\":500,\"audio_clip_end_time\":500}");
        // Counts down once per delivered event; two events are expected.
        CountDownLatch events = new CountDownLatch(2);

        SecurityDefenceConfig config = new SecurityDefenceConfig();
        config.workDir = work.getPath();
        // At 8000 Hz one 200 ms chunk is 1600 samples, the size fed below.
        config.getAttributes().setSampleRate(8000);
        config.securityDefenceDelegate = new SecurityDefenceDelegate();
        config.securityDefenceDelegate.logDelegate = new ILogDelegate() {
            public void debug(String tag, String msg) { System.out.println("debug: " + msg); }
            public void info(String tag, String msg) { System.out.println("info:  " + msg); }
            public void warn(String tag, String msg) { System.out.println("warn:  " + msg); }
            public void error(String tag, String msg) { System.out.println("error: " + msg); }
        };
        config.securityDefenceDelegate.networkDelegate = new INetworkDelegate() {
            public void requestModelAndConfig(Map<String, String> params, IModelRequestCallback callback) {
                // a real app downloads these; here they are already on disk
                callback.onResponse(model.getPath(), resource.getPath());
            }
        };
        config.securityDefenceDelegate.serviceDelegate = new IServiceDelegate() {
            public void onLoad() { System.out.println("loaded"); }
            public void onError(int code, String msg) { System.out.println("error " + code + ": " + msg); }
            public void onStart() { System.out.println("started"); }
            public void onStop() { System.out.println("stopped"); }

            public void onModelEvent(ModelResult result) {
                System.out.println("event " + result.getEventType() + " msg " + result.getMsg()
                        + " attachment " + result.getAttachment());
                // Events without a zip carry an empty attachment, so only non-empty paths are
                // opened.
                if (!result.getAttachment().isEmpty()) {
                    try (ZipFile zip = new ZipFile(result.getAttachment())) {
                        Collections.list(zip.entries()).forEach(e -> System.out.println("  " + e.getName()));
                    } catch (Exception e) {
                        System.out.println("  unreadable: " + e);
                    }
                }
                events.countDown();
            }
        };

        SecurityDefenceService service = SecurityDefenceService.getInstance();
        service.asyncLoad(config);
        // Start takes effect only once loading has made the service ready; the service test shows
        // an early start is refused with a warning.
        service.start();
        long t0 = 10_000;
        for (int i = 0; i < 10; i++) {
            // Chunk i spans 10000 + 200i to 10200 + 200i, so the ten chunks cover 10000 to 12000
            // back to back.
            long start = t0 + i * 200;
            service.putAudioData(new short[1600], 1600, start, start + 200);
            service.putGPSData(new GpsInfo(new Location("gps"), start));
            IMUInfo imu = new IMUInfo();
            // Only the fifth sample, stamped 10900, has a z acceleration of 45 instead of 9.8. A
            // clip of 500 ms on either side of it would span 10400 to 11400, which is chunks 2 to
            // 6, or 8000 samples.
            imu.setAcc(new float[]{0, 0, i == 4 ? 45 : 9.8f});
            imu.setGyr(new float[]{0, 0, 0});
            imu.setMag(new float[]{20, 0, 40});
            // Each sample's time sits in the middle of its chunk.
            imu.setTimeStamp(start + 100);
            service.putIMUData(imu);
        }
        // Sent after all the audio, at 12000 ms, the end of the last chunk.
        service.putBehaviorEvent(1, "APP_SWITCH", t0 + 2000);
        // await returns false after ten seconds without both events, and stop runs either way.
        events.await(10, TimeUnit.SECONDS);
        service.stop();
    }
}
