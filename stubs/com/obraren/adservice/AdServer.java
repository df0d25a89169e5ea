// Stand-in for the SDK's ad server: each ad unit's position config, from position_config.json or set by a test.
package com.obraren.adservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * 配置格式：{"广告位ID": [{"type", "positionId", "ecpm"（可缺）, "bidding"（false 为对比组，默认 true）,
 * "fail"（不填充）, "delay"（填充延迟毫秒，默认 200）}]}
 */
public final class AdServer {
    private static JSONObject config;

    private AdServer() {
    }

    /** 换成自己的配置；null 恢复默认配置 */
    public static void setPositionConfig(String json) {
        config = json == null ? null : parse(json);
    }

    /** 广告位的广告源列表，没有配置时为 null */
    public static JSONArray getPositionConfig(String adUnitId) {
        return config().optJSONArray(adUnitId);
    }

    static JSONObject findSource(String positionId) {
        JSONObject all = config();
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONArray sources = all.optJSONArray(it.next());
            for (int i = 0; sources != null && i < sources.length(); i++) {
                JSONObject source = sources.optJSONObject(i);
                if (source != null && positionId.equals(source.optString("positionId"))) {
                    return source;
                }
            }
        }
        return null;
    }

    private static JSONObject config() {
        if (config == null) {
            try (InputStream in = AdServer.class.getResourceAsStream("position_config.json")) {
                config = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
