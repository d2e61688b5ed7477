/*
 * Receives one window's samples, joined from whole chunks; the array is empty when no chunk
 * overlaps the window.
 */
package unnamed;

/**
 * Gets the audio samples that DetectionEngine.detect cut for a time window.
 */
public interface AudioDataCallback {

    void onAudioData(short[] audioData);
}
