/*
 * Converts RemoteControlConfiguration to and from one flat JSON object. receiverStylesheetUrl is a
 * fixed key. Every custom receiver entry is written as a sibling top-level key. On the way back,
 * each key other than receiverStylesheetUrl is collected into the custom map.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.RemoteControlConfiguration;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlConfigurationAdapter implements JsonSerializer<RemoteControlConfiguration>, JsonDeserializer<RemoteControlConfiguration> {
    public RemoteControlConfigurationAdapter() {
    }

    @Override
    public JsonElement serialize(RemoteControlConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // A null URL leaves the key out entirely rather than writing JSON null.
        if(src.getReceiverStylesheetUrl() != null) {
            result.addProperty("receiverStylesheetUrl", src.getReceiverStylesheetUrl());
        }

        Map<String, String> customReceiverConfiguration = src.getCustomReceiverConfiguration();
        // With no custom map, only the URL (or nothing) is written.
        if(customReceiverConfiguration == null) {
            return result;
        }

        // addProperty replaces an existing member. So a custom key named receiverStylesheetUrl
        // would overwrite the URL written above.
        for (Map.Entry<String, String> entry : customReceiverConfiguration.entrySet()) {
            result.addProperty(entry.getKey(), entry.getValue());
        }

        return result;
    }

    @Override
    public RemoteControlConfiguration deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
        RemoteControlConfiguration config = new RemoteControlConfiguration();
        JsonObject jsonObject = json.getAsJsonObject();
        // For example, {"receiverStylesheetUrl":"a.css","theme":"dark"} gives URL a.css and the
        // custom map {theme=dark}.
        if(jsonObject.has("receiverStylesheetUrl")) {
            config.setReceiverStylesheetUrl(jsonObject.getAsJsonPrimitive("receiverStylesheetUrl").getAsString());
        }

        HashMap<String, String> customConfiguration = new HashMap<>();

        for (String key : jsonObject.keySet()) {
            if(!key.equals("receiverStylesheetUrl")) {
                // Each value must be a JSON primitive, because getAsJsonPrimitive casts it.
                // Numbers and booleans come back as strings, so 5 becomes "5".
                customConfiguration.put(key, jsonObject.getAsJsonPrimitive(key).getAsString());
            }
        }

        // An empty map is not set, so a JSON object with only the URL leaves the custom
        // configuration as the constructor left it.
        if(customConfiguration.size() > 0) {
            config.setCustomReceiverConfiguration(customConfiguration);
        }

        return config;
    }
}
