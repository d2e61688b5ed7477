/*
 * Parses server settings JSON into fields and keeps a reduced JSON copy. fromJson reads
 * lookupDomain, socketServers, reconnectImmediately and domainMapping, then stores in json the
 * toJson form, which holds only reconnectImmediately and socketServers. parseDomainMapping turns a
 * JSON object string into a map from each key to its nested object.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    public String lookupDomain;
    public String domainMapping; //socket 服务域名映射表
    public boolean reconnectImmediately;
    public JSONArray socketServers;
    /**
     * Stays empty until fromJson fills it with the reduced toJson form.
     */
    public String json = "";

    public static String toJson(ServerConfig server) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reconnectImmediately", server.reconnectImmediately);
            // With Android's org.json, putting a null socketServers removes the key, so the output
            // then holds only reconnectImmediately.
            jsonObject.put("socketServers", server.socketServers);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ConcurrentHashMap<String, JSONObject> parseDomainMapping(String domainMapping) {
        ConcurrentHashMap<String, JSONObject> domainTable = new ConcurrentHashMap<>();
        // Empty or null input gives an empty map, never null.
        if (TextUtils.isEmpty(domainMapping)) {
            return domainTable;
        }

        try {
            JSONObject jsonObject = new JSONObject(domainMapping);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String deviceId = keys.next();
                // Keys whose values are not objects are skipped; for example {"a":{"h":1},"b":"x"}
                // yields a map with only a.
                JSONObject deviceIdOfServer = jsonObject.optJSONObject(deviceId);
                if (deviceIdOfServer != null) {
                    domainTable.put(deviceId, deviceIdOfServer);
                }
            }

        } catch (Throwable e) {
            // 不处理任何错误...
        }

        // When parsing fails the map is returned as far as it was filled, which can be empty.
        return domainTable;
    }

    public static ServerConfig fromJson(@NonNull String strJson) {
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            ServerConfig server = new ServerConfig();
            // The opt getters give "" for a missing string, null for a missing array and false for
            // a missing boolean.
            server.lookupDomain = jsonObject.optString("lookupDomain");
            server.socketServers = jsonObject.optJSONArray("socketServers");
            server.reconnectImmediately = jsonObject.optBoolean("reconnectImmediately");
            server.json = toJson(server);
            String strDomainMapping = jsonObject.optString("domainMapping");
            server.domainMapping = strDomainMapping;
            parseDomainMapping(strDomainMapping);

            return server;
        } catch (JSONException e) {
        }

        // Malformed JSON makes fromJson return null rather than throw.
        return null;
    }
}
