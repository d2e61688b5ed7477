/*
 * Buffers the audio stream and the latest GPS reading while started, and forwards valid IMU
 * samples and behaviour events to the TaskManager that registered itself. Audio chunks are kept in
 * arrival order and trimmed to the minute before the newest chunk end. detect asks for a time
 * window and gets the samples through a callback, either at once or, while running, once a chunk
 * ending at or after the window end arrives. One lock guards the chunks, the waiting clips, the
 * GPS reading and the times, and callbacks always run outside it.
 */
package unnamed;

import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 数据中心
 * While started it keeps the last minute of audio chunks with their times and the latest GPS fix,
 * and hands valid IMU samples and behaviour events on to the TaskManager.
 */
public class DetectionEngine {

    /** Audio that ends this long before the newest chunk is dropped. */
    public static final long AUDIO_KEEP_MS = 60_000;

    /** Set by the TaskManager that owns this engine's dispatcher. */
    public TaskManager taskManager;

    public int sampleRate;
    public int bitsPerChannel;
    public int channelCount;
    public String workDir;

    /**
     * Volatile because putImuData and putBehaviorEvent read it without the lock.
     */
    public volatile boolean started;
    public GpsInfo latestGps;
    /** End time of the newest audio chunk. */
    public long audioTime;
    /**
     * Chunks are trimmed only from the head, so a chunk that arrives late with an old end stays
     * until the chunks before it are dropped.
     */
    public final ArrayDeque<AudioChunk> audio = new ArrayDeque<>();
    /** detect calls that wait for the audio after their window. */
    public final List<Clip> pending = new ArrayList<>();

    public static class AudioChunk {
        public final short[] samples;
        public final long startTs;
        public final long endTs;

        public AudioChunk(short[] samples, long startTs, long endTs) {
            this.samples = samples;
            this.startTs = startTs;
            this.endTs = endTs;
        }
    }

    public static class Clip {
        public final long start;
        public final long end;
        public final AudioDataCallback callback;

        public Clip(long start, long end, AudioDataCallback callback) {
            this.start = start;
            this.end = end;
            this.callback = callback;
        }
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setBitsPerChannel(int bitsPerChannel) {
        this.bitsPerChannel = bitsPerChannel;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    /** DecisionDispatcher writes its temp folder under this. */
    public String getOutputDir() {
        return workDir;
    }

    public synchronized GpsInfo getLatestGps() {
        return latestGps;
    }

    public synchronized void start() {
        started = true;
    }

    /**
     * Answers every waiting detect call with the audio it holds, then drops all data.
     */
    public void stop() {
        List<Clip> answered;
        // The copy and the clear happen under the lock, so a put running at the same time cannot
        // answer the same clip a second time.
        synchronized (this) {
            started = false;
            answered = new ArrayList<>(pending);
            pending.clear();
        }
        // Answering before the buffers are wiped lets the waiting clips still get the audio held
        // at stop.
        answer(answered);
        synchronized (this) {
            audio.clear();
            latestGps = null;
            audioTime = 0;
        }
    }

    public void putAudioData(short[] buffer, int size, long startTs, long endTs) {
        List<Clip> answered = new ArrayList<>();
        synchronized (this) {
            if (!started) {
                return;
            }
            // At most size samples are copied, capped at the buffer length; the copy frees the
            // caller to reuse its buffer.
            audio.add(new AudioChunk(Arrays.copyOf(buffer, Math.min(size, buffer.length)), startTs, endTs));
            audioTime = Math.max(audioTime, endTs);
            // With audioTime 70000, a chunk ending at 9999 is dropped and a chunk ending at 10000
            // is kept.
            while (audio.getFirst().endTs < audioTime - AUDIO_KEEP_MS) {
                audio.removeFirst();
            }
            for (Iterator<Clip> it = pending.iterator(); it.hasNext(); ) {
                Clip clip = it.next();
                // A clip leaves pending once a chunk has brought audioTime to its end: a window
                // ending at 3000 is answered by the first chunk that ends at 3000 or later.
                if (clip.end <= audioTime) {
                    answered.add(clip);
                    it.remove();
                }
            }
        }
        answer(answered);
    }

    public synchronized void putGpsData(GpsInfo data) {
        if (started) {
            latestGps = data;
        }
    }

    public void putImuData(IMUInfo data) {
        // Samples whose isAvailable is false never reach the model.
        if (started && data.isAvailable()) {
            taskManager.onImuData(data);
        }
    }

    public void putBehaviorEvent(int type, String event, long ts) {
        if (started) {
            taskManager.onBehaviorEvent(type, event, ts);
        }
    }

    /**
     * Answers with the samples of the chunks that overlap [start, end] once the audio has reached
     * end, so the clip holds the audio after an event too; a stopped engine answers at once.
     */
    public void detect(long start, long end, AudioDataCallback callback) {
        Clip clip = new Clip(start, end, callback);
        synchronized (this) {
            // Only a running engine makes a clip wait. After eight 500 ms chunks audioTime is
            // 4000, so a window ending at 3000 is answered at once. A stopped engine answers with
            // whatever audio remains, which is nothing once stop has cleared it.
            if (started && audioTime < end) {
                pending.add(clip);
                return;
            }
        }
        answer(Arrays.asList(clip));
    }

    /** Calls back outside the lock, since the callbacks write files. */
    private void answer(List<Clip> clips) {
        for (Clip clip : clips) {
            clip.callback.onAudioData(samplesIn(clip.start, clip.end));
        }
    }

    /**
     * Whole chunks are taken, not cut at the bounds, and a chunk that only touches a bound is left
     * out. For [1000, 3000] with 500 ms chunks starting at 0, the chunks from 1000 to 3000
     * qualify, while the chunks ending at 1000 or starting at 3000 do not.
     */
    private synchronized short[] samplesIn(long start, long end) {
        List<short[]> parts = new ArrayList<>();
        int length = 0;
        for (AudioChunk chunk : audio) {
            if (chunk.endTs > start && chunk.startTs < end) {
                parts.add(chunk.samples);
                length += chunk.samples.length;
            }
        }
        short[] samples = new short[length];
        int offset = 0;
        for (short[] part : parts) {
            System.arraycopy(part, 0, samples, offset, part.length);
            offset += part.length;
        }
        return samples;
    }
}
