/*
 * Covers three parts of the detection pipeline. It tests DetectionEngine's clipping of buffered
 * audio against time windows, including waiting for late audio, pruning old audio and flushing on
 * stop. It tests DecisionDispatcher's filtering of posted events before they reach its report
 * callback. It also tests the byte order AudioFeatureWriter uses on disk.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetectionRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void engineWaitsForTheAudioAfterTheWindowAndKeepsOneMinute() {
        DetectionEngine engine = new DetectionEngine();
        List<short[]> clips = new ArrayList<>();
        engine.start();
        // Each chunk carries its start and end time in ms; its samples share that span evenly, so
        // {3, 9} over 2000 to 3000 puts 3 at 2000 to 2500 and 9 at 2500 to 3000.
        engine.putAudioData(new short[]{1}, 1, 0, 1000);
        // The window ends at 2500 but audio so far only reaches 1000, so the engine must hold the
        // request instead of answering at once.
        engine.detect(1500, 2500, clips::add);
        engine.putAudioData(new short[]{2}, 1, 1000, 2000);
        assertTrue(clips.isEmpty());
        engine.putAudioData(new short[]{3, 9}, 1, 2000, 3000);
        // Only once audio passes 2500 is the clip cut. Sample 1 ends at 1000, before the window;
        // sample 2 overlaps it; sample 3 overlaps it; sample 9 starts at 2500, where the window
        // ends.
        assertArrayEquals(new short[]{2, 3}, clips.get(0));

        engine.putAudioData(new short[]{4}, 1, 62000, 63000);
        engine.detect(0, 2500, clips::add);
        // Audio up to 63000 leaves one minute back to 3000, so the chunks ending at 1000 and 2000
        // are dropped and only 3, from 2000 to 2500, is left in 0 to 2500.
        assertArrayEquals(new short[]{3}, clips.get(1));

        engine.detect(62500, 70000, clips::add);
        assertEquals(2, clips.size());
        engine.stop();
        // This window runs past all audio, so no clip comes until stop() flushes the pending
        // request with what is buffered.
        assertArrayEquals(new short[]{4}, clips.get(2));
    }

    @Test
    public void dispatcherDropsEventsWithoutFeatureDataOrTimestamp() throws Exception {
        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        String out = folder.getRoot().getPath();
        DecisionDispatcher dispatcher = new DecisionDispatcher(new DetectionEngine(),
                (eventType, msg, attachment, detailInfo) -> events.add(eventType));
        // Before start() nothing reaches the callback, even for an event with feature data.
        dispatcher.packageAndReport(1001, "{\"featureData\":{\"a\":1}}", 0, 10, out);
        assertTrue(events.isEmpty());

        dispatcher.start();
        dispatcher.postEvent("ACCIDENT", "{\"timestamp\":5}");
        dispatcher.postEvent("APP_SWITCH", "{}");
        // The ACCIDENT post has a timestamp but no featureData, so the only event expected is the
        // 1000 from APP_SWITCH; the empty queue after stop() shows nothing else came.
        assertEquals(1000, (int) events.poll(10, TimeUnit.SECONDS));
        dispatcher.stop();
        assertTrue(events.isEmpty());

        // A null engine is accepted; the dispatcher still runs and reports.
        DecisionDispatcher noDetector = new DecisionDispatcher(null,
                (eventType, msg, attachment, detailInfo) -> events.add(eventType));
        noDetector.start();
        noDetector.postEvent("DOOR_OPEN", "{\"featureData\":{\"timestamp\":5}}");
        noDetector.postEvent("APP_SWITCH", "{}");
        assertEquals(1000, (int) events.poll(10, TimeUnit.SECONDS));
        noDetector.stop();
    }

    @Test
    public void audioIsWrittenAsLittleEndianPcm() throws Exception {
        // The "audio" folder does not exist yet, so the writer must create it; the returned path
        // is read back.
        String path = AudioFeatureWriter.writeAudio(new short[]{0x0102, -2}, folder.getRoot() + "/audio", "a.bin");
        // Little-endian: 0x0102 becomes 02 01, and -2 (0xFFFE) becomes FE FF, read as signed bytes
        // -2, -1.
        assertArrayEquals(new byte[]{2, 1, -2, -1}, Files.readAllBytes(Paths.get(path)));
    }
}
