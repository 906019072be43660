/*
 * Gson deserializer that turns a cast message into a CastMessage. The message must have an integer
 * "type" and a "data" member. The type picks the class that "data" is parsed into: player state,
 * event data or method callback. A missing member, an unknown type, or data that parses to null
 * each raise JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.message.CastEventData;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastCallbackAdapter implements JsonDeserializer<CastMessage> {
    @SuppressWarnings("unchecked")
    @Override
    public CastMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject messageJson = json.getAsJsonObject();
        Object data;
        int messageType;

        if (!messageJson.has("type")) throw new JsonParseException("Could not find type");
        messageType = messageJson.get("type").getAsInt();

        if (!messageJson.has("data")) throw new JsonParseException("Could not find data");

        // 0: player state, 1: event, 2: method callback
        switch (messageType) {
            case 0:
                // For example, {"type":0,"data":{...}} parses data as PlayerState and returns
                // CastMessage(0, that state).
                data = context.deserialize(messageJson.get("data"), PlayerState.class);
                break;
            case 1:
                // Event payloads are delegated back to the context, so any adapter registered for
                // CastEventData applies here.
                data = context.deserialize(messageJson.get("data"), CastEventData.class);
                break;
            case 2:
                data = context.deserialize(messageJson.get("data"), CastMethodCallback.class);
                break;
            default:
                throw new JsonParseException("Invalid message type");
        }

        // Gson returns null for a JSON null, so "data":null passes the has() check above but is
        // rejected here.
        if (data == null) {
            throw new JsonParseException("Invalid message data");
        }

        return new CastMessage(messageType, data);
    }
}
