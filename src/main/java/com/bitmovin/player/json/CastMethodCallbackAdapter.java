/*
 * Gson deserializer for a method callback, done in three steps. It parses "methodCallData", looks
 * up that call's name in CastMethodRegistry.methods, and then parses "returnValue" into the return
 * type the registry gives for that method. The lookup must come before the return value is parsed,
 * because only the lookup supplies its type.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.message.CastMethodCallData;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.bitmovin.player.cast.data.message.CastMethodDescriptor;
import com.bitmovin.player.cast.data.message.CastMethodRegistry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastMethodCallbackAdapter implements JsonDeserializer<CastMethodCallback> {
    @SuppressWarnings("unchecked")
    @Override
    public CastMethodCallback deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject messageJson = json.getAsJsonObject();
        CastMethodCallData methodCallData;
        JsonElement returnValueElement;

        if (!messageJson.has("methodCallData"))
            throw new JsonParseException("Could not find methodCallData");

        methodCallData = context.deserialize(messageJson.get("methodCallData"), CastMethodCallData.class);
        // A name with no registry entry stops parsing, so only registered methods can produce a
        // callback.
        CastMethodDescriptor method = CastMethodRegistry.methods.get(methodCallData.getName());
        if (method == null) throw new JsonParseException("Unsupported method callback");

        if (!messageJson.has("returnValue"))
            throw new JsonParseException("Could not find returnValue");

        returnValueElement = messageJson.get("returnValue");

        // The same JSON, for example 5, becomes whatever Java type the descriptor declares. The
        // raw generic construction is what the unchecked suppression covers.
        return new CastMethodCallback<>(methodCallData, context.deserialize(returnValueElement, method.getReturnType()));
    }
}
