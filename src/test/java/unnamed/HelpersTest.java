/*
 * Unit checks for small shared helpers, each test on its own. The disposable must hand its value
 * to onDispose exactly once. CancellableTask must repeat on an executor until disposed and stop
 * after the first exception, logging it under ErrorReporter's tag. ServerConfig must parse its
 * fields and the nested domain mapping, and ShortMessageInfo must leave null fields out of its
 * JSON. ActivityTracker must ignore a null, and MemoryUtils and LocationOptionWrapper must pass
 * values from the platform and to the location option.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void disposeHandsTheValueOnOnce() {
        AtomicInteger disposed = new AtomicInteger();
        // The value given to the constructor is the one passed to onDispose.
        AbstractAtomicDisposable<String> disposable = new AbstractAtomicDisposable<String>("value") {
            @Override
            public void onDispose(String value) {
                assertEquals("value", value);
                disposed.incrementAndGet();
            }
        };
        assertFalse(disposable.isDisposed());
        disposable.dispose();
        // A second dispose must neither call onDispose again nor throw.
        disposable.dispose();
        assertTrue(disposable.isDisposed());
        assertEquals(1, disposed.get());
    }

    @Test
    public void cancellableTaskRepeatsUntilDisposedAndStopsOnError() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AtomicInteger runs = new AtomicInteger();
        CancellableTask task = new CancellableTask(runs::incrementAndGet, executor);
        // The task is handed its own Future after submission, so dispose can cancel the running
        // loop through it.
        task.setTaskFuture(executor.submit(task));
        // Waits until the task has run at least three times, which shows it reschedules itself
        // rather than running once.
        while (runs.get() < 3) {
            Thread.sleep(1);
        }
        task.dispose();
        // The first pause lets a run already in progress finish; the count must then stay still
        // over the second pause.
        Thread.sleep(50);
        int afterDispose = runs.get();
        Thread.sleep(50);
        assertEquals(afterDispose, runs.get());

        AtomicInteger failures = new AtomicInteger();
        CancellableTask failing = new CancellableTask(() -> {
            failures.incrementAndGet();
            throw new IllegalStateException("boom");
        }, executor);
        failing.setTaskFuture(executor.submit(failing));
        // The failing task throws on its first run; the pause gives it time to run and stop.
        Thread.sleep(100);
        executor.shutdown();
        assertTrue(executor.awaitTermination(1, TimeUnit.SECONDS));
        // One failure means the exception ended the repeats instead of rescheduling.
        assertEquals(1, failures.get());
        // The exception is logged with ErrorReporter.TAG, and the logged throwable is the one
        // thrown.
        assertEquals("boom", ShadowLog.getLogsForTag(ErrorReporter.TAG).get(0).throwable.getMessage());
    }

    @Test
    public void serverConfigReadsItsFields() throws Exception {
        // domainMapping is a JSON string nested inside the config, so its quotes are escaped
        // twice.
        ServerConfig config = ServerConfig.fromJson("{\"lookupDomain\":\"a.example\",\"socketServers\":[\"s1\"],"
                + "\"reconnectImmediately\":true,\"domainMapping\":\"{\\\"d1\\\":{\\\"h\\\":1},\\\"d2\\\":5}\"}");
        assertEquals("a.example", config.lookupDomain);
        assertEquals("s1", config.socketServers.getString(0));
        assertTrue(config.reconnectImmediately);
        // The kept json holds only reconnectImmediately and socketServers, not lookupDomain or
        // domainMapping.
        assertEquals("{\"reconnectImmediately\":true,\"socketServers\":[\"s1\"]}", config.json);
        Map<String, JSONObject> mapping = ServerConfig.parseDomainMapping(config.domainMapping);
        // d2 maps to the number 5, not an object, so it is left out and only d1 remains.
        assertEquals(1, mapping.size());
        assertEquals(1, mapping.get("d1").getInt("h"));
        // An empty mapping string gives an empty map, not null or an exception.
        assertTrue(ServerConfig.parseDomainMapping("").isEmpty());
        // Text that is not valid JSON makes fromJson return null instead of throwing.
        assertNull(ServerConfig.fromJson("{not json"));
    }

    @Test
    public void shortMessageLeavesNullFieldsOut() throws Exception {
        ShortMessageInfo info = new ShortMessageInfo();
        info.shortMessage = "hi";
        info.fontColor = "#fff";
        JSONObject json = info.toJson();
        // Only the two fields that were set appear; every null field is left out.
        assertEquals(2, json.length());
        assertEquals("hi", json.getString("shortMessage"));
        assertEquals("#fff", json.getString("fontColor"));
    }

    @Test
    public void activityTrackerKeepsTheLastActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActivityTracker.setActivity(activity);
        // Setting null must not clear the tracked activity.
        ActivityTracker.setActivity(null);
        assertSame(activity, ActivityTracker.getActivity());
        // getContext returns the tracked activity itself.
        assertSame(activity, ActivityTracker.getContext());
    }

    @Test
    public void arrayUtilsIsEmpty() {
        assertTrue(ArrayUtils.isEmpty(null));
        assertTrue(ArrayUtils.isEmpty(new Object[0]));
        assertFalse(ArrayUtils.isEmpty(new Object[]{1}));
    }

    @Test
    public void memoryInfoComesFromTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo device = new ActivityManager.MemoryInfo();
        device.availMem = 123456789L;
        device.lowMemory = true;
        // The shadow makes the ActivityManager report these values, so the assertions prove
        // MemoryUtils reads them from the device and does not build its own.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(device);
        ActivityManager.MemoryInfo info = MemoryUtils.getMemoryInfo(context);
        assertEquals(123456789L, info.availMem);
        assertTrue(info.lowMemory);
    }

    @Test
    public void locationOptionSettersChangeTheHeldOption() {
        // The wrapper creates its option itself, and each setter must change that same object,
        // which getOption returns.
        LocationOptionWrapper wrapper = new LocationOptionWrapper();
        wrapper.setInterval(5000);
        wrapper.setLocationCacheEnable(false);
        wrapper.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        wrapper.setNeedAddress(false);
        AMapLocationClientOption option = wrapper.getOption();
        assertEquals(5000, option.getInterval());
        assertFalse(option.isLocationCacheEnable());
        assertEquals(AMapLocationClientOption.AMapLocationMode.Device_Sensors, option.getLocationMode());
        assertFalse(option.isNeedAddress());
    }
}
