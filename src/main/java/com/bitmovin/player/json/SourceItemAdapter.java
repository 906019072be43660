/*
 * Converts player source items to and from a JSON object that holds one stream key (dash, hls,
 * smooth or progressive) plus optional poster, options, title, description, thumbnailTrack, drm
 * and vr entries. Gson calls serialize and deserialize; nested thumbnail-track and VR objects are
 * handed back to the Gson context, so whatever adapters are registered there shape them. Offline
 * items also carry drm_key, cache_dir, state_file and restrict_to_offline, which are read back
 * only when Gson asks for an OfflineSourceItem. Private helpers write DRM configurations, read
 * headers and build the offline item.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineSourceFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so each call works only on its arguments and builds fresh JSON or objects.
 */
public class SourceItemAdapter implements JsonSerializer<SourceItem>, JsonDeserializer<SourceItem> {

    @Override
    public JsonElement serialize(SourceItem sourceItem, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Only the stream that matches the item's type is written, so the output has at most one
        // stream key. A null URL leaves the key out, and deserialize then rejects that JSON with
        // "No source is provided".
        switch (sourceItem.getType()) {
            case DASH:
                String dashValue = sourceItem.getDashSource().getUrl();
                if (dashValue != null) {
                    jsonObject.addProperty("dash", dashValue);
                }
                break;
            case HLS:
                String hlsValue = sourceItem.getHlsSource().getUrl();
                if (hlsValue != null) {
                    jsonObject.addProperty("hls", hlsValue);
                }
                break;
            case SMOOTH:
                String smoothValue = sourceItem.getSmoothSource().getUrl();
                if (smoothValue != null) {
                    jsonObject.addProperty("smooth", smoothValue);
                }
                break;
            case PROGRESSIVE:
                List<ProgressiveSource> progressiveSources = sourceItem.getProgressiveSources();
                // The shape depends on the count. Two sources become "progressive": [{"url": a},
                // {"url": b}], one becomes the plain string "progressive": a, and an empty list
                // writes no key. deserialize accepts both shapes.
                if (progressiveSources.size() > 1) {
                    JsonArray progressiveSourcesArray = new JsonArray();
                    for (MediaSource mediaSource : progressiveSources) {
                        JsonObject progressiveSourceObj = new JsonObject();
                        progressiveSourceObj.addProperty("url", mediaSource.getUrl());
                        progressiveSourcesArray.add(progressiveSourceObj);
                    }
                    jsonObject.add("progressive", progressiveSourcesArray);
                } else if (progressiveSources.size() == 1) {
                    jsonObject.addProperty("progressive", progressiveSources.get(0).getUrl());
                }
                break;
            default:
                break;
        }
        // "options" is written only together with a poster, so the persistent-poster flag of an
        // item without a poster URL is not kept.
        if (sourceItem.getPosterSource() != null && sourceItem.getPosterSource().getUrl() != null) {
            jsonObject.addProperty("poster", sourceItem.getPosterSource().getUrl());
            JsonObject options = new JsonObject();
            options.addProperty("persistentPoster", sourceItem.isPosterPersistent());
            jsonObject.add("options", options);
        }
        if (sourceItem.getTitle() != null) {
            jsonObject.addProperty("title", sourceItem.getTitle());
        }
        if (sourceItem.getDescription() != null) {
            jsonObject.addProperty("description", sourceItem.getDescription());
        }
        ThumbnailTrack thumbnailTrackValue = sourceItem.getThumbnailTrack();
        if (thumbnailTrackValue != null) {
            // context.serialize uses the adapter Gson has registered for the track type, which is
            // how the nested object gets its keys.
            jsonObject.add("thumbnailTrack", context.serialize(thumbnailTrackValue));
        }
        List<DRMConfiguration> drmConfigurations = sourceItem.getDrmConfigurations();
        // An empty list omits "drm" entirely. Configurations of an unknown type or with no license
        // URL are skipped inside serializeDrmConfigurations, so a non-empty list can still yield
        // "drm": {}.
        if (drmConfigurations.size() > 0) {
            jsonObject.add("drm", serializeDrmConfigurations(drmConfigurations));
        }
        // A NONE content type is treated like no VR configuration, so nothing is written and a
        // deserialized item keeps its own default.
        if (sourceItem.getVrConfiguration() != null && sourceItem.getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            VRConfiguration vrConfiguration = sourceItem.getVrConfiguration();
            jsonObject.add("vr", context.serialize(vrConfiguration));
        }

        // The cache dir and state file come from OfflineSourceFiles for this item, not from
        // getters on it. These snake_case keys are read back only when the deserialize target type
        // is OfflineSourceItem.
        if (sourceItem instanceof OfflineSourceItem) {
            OfflineSourceItem s = (OfflineSourceItem) sourceItem;

            byte[] drmKey = s.getDrmId();
            File cacheDir = OfflineSourceFiles.getCacheDir(s);
            File stateFile = OfflineSourceFiles.getStateFile(s);
            boolean restrictToOffline = s.isRestrictToOffline();

            jsonObject.add("drm_key", context.serialize(drmKey));
            jsonObject.add("cache_dir", context.serialize(cacheDir));
            jsonObject.add("state_file", context.serialize(stateFile));
            jsonObject.add("restrict_to_offline", context.serialize(restrictToOffline));
        }
        return jsonObject;
    }

    @Override
    public SourceItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        SourceItem sourceItem;
        // The keys are tested in the fixed order dash, hls, smooth, progressive. The first one
        // present wins and any others are ignored.
        if (jsonObject.has("dash")) {
            DASHSource dashSource = new DASHSource(jsonObject.getAsJsonPrimitive("dash").getAsString());
            // This is an exact class comparison, so only a request for OfflineSourceItem builds an
            // offline item. A request for SourceItem yields a plain SourceItem and ignores the
            // offline keys.
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, dashSource);
            } else {
                sourceItem = new SourceItem(dashSource);
            }
        } else if (jsonObject.has("hls")) {
            HLSSource hlsSource = new HLSSource(jsonObject.getAsJsonPrimitive("hls").getAsString());
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, hlsSource );
            } else {
                sourceItem = new SourceItem(hlsSource);
            }
        } else if (jsonObject.has("smooth")) {
            SmoothSource smoothSource = new SmoothSource(jsonObject.getAsJsonPrimitive("smooth").getAsString());
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, smoothSource);
            } else {
                sourceItem = new SourceItem(smoothSource);
            }
        } else if (jsonObject.has("progressive")) {
            JsonElement progressiveJsonValue = jsonObject.get("progressive");
            List<ProgressiveSource> progressiveSources = new ArrayList<>();
            // This mirrors serialize. Either an array of objects, each of which must have a "url",
            // or a single string.
            if (progressiveJsonValue instanceof JsonArray) {
                JsonArray progressiveArray = progressiveJsonValue.getAsJsonArray();
                for (JsonElement jsonElement : progressiveArray) {
                    progressiveSources.add(new ProgressiveSource(jsonElement.getAsJsonObject().getAsJsonPrimitive("url").getAsString()));
                }
            } else {
                progressiveSources.add(new ProgressiveSource(progressiveJsonValue.getAsJsonPrimitive().getAsString()));
            }
            if (typeOfT.equals(OfflineSourceItem.class)) {
                // One URL gives an array of length 1, so createOfflineSourceItem picks the
                // single-progressive constructor. Two URLs give length 2 and the list constructor.
                sourceItem = createOfflineSourceItem(context, jsonObject, progressiveSources.toArray(new ProgressiveSource[progressiveSources.size()]));
            } else {
                sourceItem = new SourceItem(progressiveSources);
            }
        } else {
            // Throws instead of returning an item with no stream, since every constructor above
            // needs a source.
            throw new JsonParseException("No source is provided");
        }
        if (jsonObject.has("poster")) {
            sourceItem.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }
        // This is read independently of "poster", so an "options" object without a poster still
        // sets the flag.
        if (jsonObject.has("options")) {
            JsonObject options = jsonObject.getAsJsonObject("options");
            if (options.has("persistentPoster")) {
                sourceItem.setPersistentPoster(options.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }
        if (jsonObject.has("title")) {
            sourceItem.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }
        if (jsonObject.has("description")) {
            sourceItem.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }
        // The context decides how the VR object is decoded. A null result leaves the item's
        // existing VR configuration unchanged.
        if (jsonObject.has("vr")) {
            JsonElement vrJsonValue = jsonObject.get("vr");
            VRConfiguration vrConfiguration = context.deserialize(vrJsonValue, VRConfiguration.class);
            if (vrConfiguration != null) {
                sourceItem.setVrConfiguration(vrConfiguration);
            }
        }
        if (jsonObject.has("thumbnailTrack")) {
            JsonElement thumbnailTrackJsonValue = jsonObject.get("thumbnailTrack");
            sourceItem.setThumbnailTrack(context.deserialize(thumbnailTrackJsonValue, ThumbnailTrack.class));
        }
        // Only the widevine entry is read back; a playready entry written by serialize is ignored.
        // Inside widevine, "LA_URL" must be present, while "headers" is optional.
        if (jsonObject.has("drm")) {
            JsonObject drmJsonObject = jsonObject.getAsJsonObject("drm");
            if (drmJsonObject.has("widevine")) {
                JsonObject widevineJsonObject = drmJsonObject.getAsJsonObject("widevine");
                String licenseUrl = widevineJsonObject.getAsJsonPrimitive("LA_URL").getAsString();
                DRMConfiguration widevineConfig = new WidevineConfiguration(licenseUrl);
                if (widevineJsonObject.has("headers")) {
                    widevineConfig.setHttpHeaders(readHeaders(widevineJsonObject));
                }
                sourceItem.addDRMConfiguration(widevineConfig);
            }
        }
        return sourceItem;
    }

    /**
     * Expects "headers" to be an array of {"name", "value"} objects. Entries with an empty name
     * are skipped, and a repeated name keeps the last value because HashMap.put overwrites.
     */
    private HashMap<String, String> readHeaders(JsonObject jsonObject) {
        JsonArray headersArray = (JsonArray) jsonObject.get("headers");
        HashMap<String, String> headers = new HashMap<>();
        for (JsonElement header : headersArray) {
            JsonObject headerObj = header.getAsJsonObject();
            String name = headerObj.getAsJsonPrimitive("name").getAsString();
            String value = headerObj.getAsJsonPrimitive("value").getAsString();
            if (name != null && !name.isEmpty() && value != null) {
                headers.put(name, value);
            }
        }
        return headers;
    }

    /**
     * Produces one object keyed by DRM type, for example {"widevine": {"LA_URL": u, "headers":
     * [...]}}. If two configurations map to the same key, the later one replaces the earlier
     * because JsonObject.add overwrites.
     */
    private JsonObject serializeDrmConfigurations(List<DRMConfiguration> drmConfigurations) {
        JsonObject drmJsonObject = new JsonObject();
        for (DRMConfiguration c : drmConfigurations) {
            String drmTypeKey = null;
            // The uuid is matched against the known Widevine and PlayReady ids. Any other value
            // leaves drmTypeKey null and the configuration is skipped.
            if (c.getUuid() == WidevineConfiguration.UUID) {
                drmTypeKey = "widevine";
            }
            if (c.getUuid() == C.PLAYREADY_UUID) {
                drmTypeKey = "playready";
            }
            if (drmTypeKey != null && c.getLicenseUrl() != null) {
                JsonObject widevineJsonObject = new JsonObject();
                widevineJsonObject.addProperty("LA_URL", c.getLicenseUrl());
                // Null or empty headers write no "headers" key. readHeaders is only called when
                // that key exists, so such a configuration reads back with no headers set.
                if (c.getHttpHeaders() != null && c.getHttpHeaders().size() > 0){
                    JsonArray headersArray = new JsonArray();
                    for (Map.Entry<String,String> header: c.getHttpHeaders().entrySet()) {
                        JsonObject headerObject = new JsonObject();
                        headerObject.addProperty("name", header.getKey());
                        headerObject.addProperty("value", header.getValue());
                        headersArray.add(headerObject);
                    }
                    widevineJsonObject.add("headers", headersArray);
                }
                drmJsonObject.add(drmTypeKey, widevineJsonObject);
            }
        }
        return drmJsonObject;
    }

    /**
     * The offline fields are read first so that every constructor branch gets the same values.
     * Missing keys give null for the key and files and false for the flag.
     */
    private static OfflineSourceItem createOfflineSourceItem(JsonDeserializationContext context, JsonObject jsonObject, MediaSource... sources) {
        byte[] drmKey = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        OfflineSourceItem offlineSourceItem;
        if (sources.length == 1) {
            // A single source is dispatched on its runtime type to the matching constructor. Any
            // other type throws IllegalArgumentException.
            if (sources[0] instanceof AdaptiveSource) {
                offlineSourceItem = new OfflineSourceItem((AdaptiveSource) sources[0], drmKey, cacheDir, stateFile, restrictToOffline);
            } else if (sources[0] instanceof ProgressiveSource) {
                offlineSourceItem = new OfflineSourceItem((ProgressiveSource) sources[0], drmKey, cacheDir, stateFile, restrictToOffline);
            } else {
                throw new IllegalArgumentException("Not supported SourceType");
            }

        } else {
            // Reached for zero or several sources. In deserialize, only the progressive branch can
            // pass a count other than one, so the casts in toProgressiveSourceList hold for these
            // calls.
            offlineSourceItem = new OfflineSourceItem(toProgressiveSourceList(sources), drmKey, cacheDir, stateFile, restrictToOffline);
        }
        return offlineSourceItem;
    }

    private static List<ProgressiveSource> toProgressiveSourceList(MediaSource... sources) {
        // OFFLINE JSON Parsing currently only supports Progressive sources
        List<ProgressiveSource> progressiveSources = new ArrayList<>();

        for (int i = 0; i < sources.length; i++) {
            progressiveSources.add((ProgressiveSource) sources[i]);
        }

        return progressiveSources;
    }

    /**
     * Returns null when "drm_key" is absent. Otherwise the context decodes the array, mirroring
     * context.serialize in serialize.
     */
    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        byte[] drmId = null;
        if (jsonObject.has("drm_key")) {
            JsonElement drmKeyJsonValue = jsonObject.get("drm_key");
            drmId = context.deserialize(drmKeyJsonValue, byte[].class);
        }
        return drmId;
    }

    /**
     * Returns null when "cache_dir" is absent; the context turns the value written by serialize
     * back into a File.
     */
    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        File cacheDir = null;
        if (jsonObject.has("cache_dir")) {
            JsonElement cacheDirJsonValue = jsonObject.get("cache_dir");
            cacheDir = context.deserialize(cacheDirJsonValue, File.class);
        }
        return cacheDir;
    }

    /**
     * Same pattern as readCacheDir, for "state_file".
     */
    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        File stateFile = null;
        if (jsonObject.has("state_file")) {
            JsonElement stateFileJsonValue = jsonObject.get("state_file");
            stateFile = context.deserialize(stateFileJsonValue, File.class);
        }
        return stateFile;
    }

    /**
     * Defaults to false when the key is absent, so JSON without offline keys yields an item that
     * is not restricted to offline playback.
     */
    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        if (jsonObject.has("restrict_to_offline")) {
            return jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean();
        }
        return false;
    }

}
