/*
 * Parses JSON array text into a list of the given class with Gson, one element at a time.
 */
package com.gsd.talvetro.weplay.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** JSON arrays to lists (an empty list for an empty or broken text). */
public class JsonUtils {
    public static <T> List<T> parseList(Class<T> cls, String json) {
        List<T> list = new ArrayList<>();
        try {
            // A null text is parsed as empty, and a result that is not an array leaves the list
            // empty.
            JsonElement element = new JsonParser().parse(json == null ? "" : json);
            if (element.isJsonArray()) {
                Gson gson = new Gson();
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(gson.fromJson(item, cls));
                }
            }
        } catch (RuntimeException e) {
            // A parse or mapping error is logged, and the items read before it stay in the list.
            LogUtils.error("JsonUtils", "parseList", e);
        }
        return list;
    }
}
