/*
 * Static file helpers for an event's temp folder. Both write methods create the directory, write
 * the bytes and return the path, or an empty string on failure. deleteDirectory removes a folder
 * tree depth-first.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes an event's audio and feature files.
 */
public class AudioFeatureWriter {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the path is already a directory or mkdirs creates it; false when, for example,
        // a plain file sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the samples as 16-bit little-endian PCM and returns the file's path, empty on failure.
     */
    public static String writeAudio(short[] samples, String dir, String fileName) {
        // The order must be set before asShortBuffer, because the view takes the byte order in
        // force when it is made; each sample is written low byte first, so -2 becomes FE FF.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        return write(bytes.array(), dir, fileName);
    }

    /**
     * Writes the feature JSON and returns the file's path, empty on failure.
     */
    public static String writeFeature(String json, String dir, String fileName) {
        return json == null ? "" : write(json.getBytes(StandardCharsets.UTF_8), dir, fileName);
    }

    private static String write(byte[] data, String dir, String fileName) {
        // The result is ignored: if the folder cannot be made, opening the file throws and the
        // method returns an empty string.
        createDirectory(dir);
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // The path is computed before the stream closes, and a failure on close is caught too,
            // turning the result into an empty string.
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Deletes the directory with its contents.
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so those are simply
        // deleted; children go first because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
