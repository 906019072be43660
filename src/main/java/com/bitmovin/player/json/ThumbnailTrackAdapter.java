/*
 * Converts a thumbnail track to and from a JSON object with url, id, label and default keys. On
 * reading, url is required, a missing label becomes null, a missing default becomes false, and a
 * missing id is replaced by a fresh random UUID.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.ThumbnailTrack;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class ThumbnailTrackAdapter implements JsonSerializer<ThumbnailTrack>, JsonDeserializer<ThumbnailTrack> {

    @Override
    public JsonElement serialize(ThumbnailTrack track, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", track.getUrl());
        jsonObject.addProperty("id", track.getId());
        jsonObject.addProperty("label", track.getLabel());
        jsonObject.addProperty("default", track.isDefault());
        return jsonObject;
    }

    @Override
    public ThumbnailTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String url = jsonObject.get("url").getAsJsonPrimitive().getAsString();
        String label = jsonObject.has("label") ? jsonObject.getAsJsonPrimitive("label").getAsString() : null;
        String trackId = jsonObject.has("id") ? jsonObject.getAsJsonPrimitive("id").getAsString() : null;
        boolean isDefault = jsonObject.has("default") ? jsonObject.getAsJsonPrimitive("default").getAsBoolean() : false;
        // Because the id is random, reading the same id-less JSON twice yields tracks with
        // different ids. serialize always writes the id, so a round trip keeps it.
        if (trackId == null) {
            trackId = UUID.randomUUID().toString();
        }
        return new ThumbnailTrack(url, label, trackId, isDefault);
    }

}
