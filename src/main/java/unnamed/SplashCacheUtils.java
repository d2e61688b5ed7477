/*
 * Manages the splash cache: id-to-file-path records that SplashStorage keeps as a JSON array, plus
 * a splash folder under the storage root. saveFilePath inserts or updates one record, and
 * saveFileRecords keeps only the records whose ids are in the given list. getCachedFilePaths
 * returns recorded paths that still exist. cleanSplashCache deletes folder entries that match no
 * kept item, on a pool thread. getCacheEntry fetches one stored splash info and clears storage
 * when it is absent or has no content.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashCacheUtils {


    public static void saveFilePath(String id, String filePath) {
        FileRecord record = new FileRecord();
        record.id = id;
        record.filePath = filePath;

        List<FileRecord> records = SplashStorage.getFileRecords();
        boolean found = false;
        // The loop does not stop at the first match, so every record with this id gets the new
        // path.
        for (FileRecord fileRecord : records) {
            if (fileRecord.id.equals(record.id)) {
                fileRecord.filePath = record.filePath;
                found = true;
            }
        }
        // A new id is appended after the existing records.
        if (!found) {
            records.add(record);
        }
        // The whole list is serialised again and saved, replacing the stored array.
        JSONArray json = new JSONArray();
        for (FileRecord item : records) {
            json.put(item.toJson());
        }

        SplashStorage.saveRecordsJson(json.toString());
    }


    /**
     * 清除不在列表中的闪屏缓存文件
     *
     * @param splashItems 需保留的闪屏数据
     */
    public static void cleanSplashCache(final List<SplashItem> splashItems) {
        // Nothing is cleaned unless external storage is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        String path = StorageUtils.getRootPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File splashFile = new File(path, "/splash");
        if (!splashFile.exists()) {
            return;
        }
        // A plain file where the folder is expected is deleted outright, with no scan.
        if (!splashFile.isDirectory()) {
            FileUtils.delete(splashFile);
            return;
        }

        // Listing and deleting run on the pool, and splashItems is read there later, so changes
        // made to the list before the task runs decide which files survive.
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = splashFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        boolean delete = true;
                        for (SplashItem item : splashItems) {
                            // Matching is by exact file name against item ids; for example items a
                            // and b keep files a and b, and file c is deleted.
                            if (file.getName().equals(item.id)) {
                                delete = false;
                            }
                        }
                        if (delete) {
                            FileUtils.delete(file);
                        }
                    }
                }
            }
        });
    }

    /**
     * @return 所有闪屏文件路径
     */
    public static List<String> getCachedFilePaths() {
        List<FileRecord> records = SplashStorage.getFileRecords();
        // Returns null rather than an empty list when there are no records; records whose files
        // are all gone give an empty list.
        if (records.isEmpty()) {
            return null;
        }

        ArrayList<String> paths = new ArrayList<String>();
        for (FileRecord item : records) {
            if (new File(item.filePath).exists()) {
                paths.add(item.filePath);
            }
        }

        return paths;
    }

    public static void saveFileRecords(List<SplashItem> dataList) {
        if (dataList == null) {
            return;
        }

        List<FileRecord> records = SplashStorage.getFileRecords();
        Map<String, String> idPathPairs = new HashMap<String, String>();
        for (FileRecord record : records) {
            // If stored records repeat an id, the last one's path wins in this map.
            idPathPairs.put(record.id, record.filePath);
        }

        JSONArray json = new JSONArray();

        // Output follows dataList order; ids with no stored record are skipped, and stored ids
        // absent from dataList are removed. Example: stored a and b with dataList b and c saves
        // only b.
        for (SplashItem item : dataList) {
            try {
                if (idPathPairs.containsKey(item.id)) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("id", item.id);
                    itemObj.put("file_path", idPathPairs.get(item.id));
                    json.put(itemObj);
                }

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        SplashStorage.saveRecordsJson(json.toString());
    }

    public static SplashInfo getCacheEntry(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return null;
        }
        SplashInfo item = SplashStorage.getSplashInfo(id);
        // A missing entry, or one without content, clears all splash storage before returning
        // null.
        if (item == null) {
            SplashStorage.clear();
            return null;
        }
        if (item.content == null) {
            SplashStorage.clear();

            return null;
        }
        // Only an entry that is actually returned is marked as used.
        SplashStorage.markUsed(id);
        return item;
    }
}
