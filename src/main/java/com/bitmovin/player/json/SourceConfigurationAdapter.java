/*
 * Maps a SourceConfiguration to the JSON of a single SourceItem and back. Serializing writes only
 * the first source item. Deserializing wraps the one parsed item in a new configuration, so any
 * further items are not carried through JSON.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SourceConfigurationAdapter implements JsonSerializer<SourceConfiguration>,
        JsonDeserializer<SourceConfiguration> {
    @SuppressWarnings("unchecked")
    @Override
    public SourceConfiguration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SourceConfiguration result = new SourceConfiguration();

        // The whole JSON element is parsed as one SourceItem, not as a list.
        SourceItem item = context.deserialize(json, SourceItem.class);

        // A JSON null gives a null item, which yields an empty configuration.
        if (item != null) {
            result.addSourceItem(item);
        }

        return result;
    }

    @Override
    public JsonElement serialize(SourceConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
        SourceItem item = src.getFirstSourceItem();

        if (item != null) {
            return context.serialize(item, SourceItem.class);
        }

        // With no first item, the serializer returns null instead of a JSON element.
        return null;
    }
}
