/*
 * Converts Thumbnail objects to and from Gson JSON objects with the members start, end, url, text,
 * x, y, w and h. Both directions use the same member names, so serialize writes width and height
 * as w and h and deserialize reads them back from there. The Uri passes through its string form,
 * and the integer members go through ThumbnailJsonUtil both ways.
 */
package com.bitmovin.player.json

import android.net.Uri
import com.bitmovin.player.config.Thumbnail
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ThumbnailAdapter : JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {

    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): Thumbnail {

        val jsonObject = json.asJsonObject

        // JsonObject.get returns null for an absent member, so a missing start, end, url or text
        // fails on the conversion call instead of giving a default.
        val start = jsonObject["start"].asDouble
        val end = jsonObject["end"].asDouble

        val x = ThumbnailJsonUtil.readInt(jsonObject, "x")
        val y = ThumbnailJsonUtil.readInt(jsonObject, "y")
        val w = ThumbnailJsonUtil.readInt(jsonObject, "w")
        val h = ThumbnailJsonUtil.readInt(jsonObject, "h")

        val url = jsonObject["url"].asString
        // Uri.parse takes whatever string was stored, matching the uri.toString() that serialize
        // writes.
        val uri = Uri.parse(url)

        val text = jsonObject["text"].asString

        return Thumbnail(start, end, x, y, w, h, uri, text)
    }

    override fun serialize(
            src: Thumbnail,
            typeOfSrc: Type,
            context: JsonSerializationContext
    ): JsonObject {

        val result = JsonObject()
        result.add("start", JsonPrimitive(src.start))
        result.add("end", JsonPrimitive(src.end))
        result.add("url", JsonPrimitive(src.uri.toString()))
        result.add("text", JsonPrimitive(src.text))

        ThumbnailJsonUtil.writeInt(result, "x", src.x)
        ThumbnailJsonUtil.writeInt(result, "y", src.y)
        ThumbnailJsonUtil.writeInt(result, "w", src.width)
        ThumbnailJsonUtil.writeInt(result, "h", src.height)

        return result
    }
}
