/*
 * Gets, restores, releases and queries offline Widevine DRM licenses through ExoPlayer's
 * OfflineLicenseHelper. Each public license call builds a fresh helper via createLicenseHelper,
 * which wires the HTTP callback from createLicenseCallback into a DefaultDrmSessionManager, and
 * then runs one blocking key request on it. createLicenseCallback layers data source factories,
 * adds the configured request headers, and can wrap the message and license bytes in user hooks.
 * queryLicenseDuration builds its own plain-HTTP session manager for a given URI, opens a session
 * for the key set id, reads the remaining durations and releases everything before it returns or
 * throws.
 */
package com.bitmovin.player.util.common;

import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.PrepareLicenseCallback;
import com.bitmovin.player.config.drm.PrepareMessageCallback;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.drm.PreparingHttpMediaDrmCallback;
import com.bitmovin.player.network.ConfiguredHttpDataSourceFactory;
import com.bitmovin.player.network.ListenerHttpDataSourceFactory;
import com.bitmovin.player.network.TrackingHttpDataSource;
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm._$$Lambda$FrameworkMediaDrm$bo2VTWM695CkzP_RISh_4pxsXf8;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DrmLicenseUtil {
    private static Logger logger = LoggerFactory.getLogger(DrmLicenseUtil.class);
    /**
     * Public, mutable, shared text for reporting failed license releases.
     */
    public static String releaseErrorMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

    private DrmLicenseUtil() {
    }

    /**
     * Downloads an offline license for the given format.
     *
     * @return the downloaded key set id, or null if the format has no Widevine DRM data.
     * @throws UnsupportedDrmException
     * @throws IOException
     */
    public static byte[] requestOfflineLicense(Format format, DRMConfiguration drmConfig, String userAgent) throws UnsupportedDrmException, IOException {
        // Proceeds only when the format has DRM init data with a Widevine scheme entry, and
        // otherwise returns null without any network request.
        if (format != null && format.drmInitData != null && findWidevineSchemeData(format.drmInitData, C.WIDEVINE_UUID) != null) {
            OfflineLicenseHelper helper = createLicenseHelper(drmConfig, userAgent);
            byte[] licenseData = null;
            synchronized(helper) {
                BaseDaggerActivity_MembersInjector.checkArgument(format.drmInitData != null);
                // Runs the request with mode 2, no existing key set id, and the format's init
                // data, and returns the key set id the helper produces.
                licenseData = helper.blockingKeyRequest(2, null, format);
            }
            return licenseData;
        } else {
            return null;
        }
    }

    /**
     * Repeats the offline license request for the given key set id.
     *
     * @throws DrmSession.DrmSessionException
     */
    public static void restoreLicense(byte[] keySetId, DRMConfiguration drmConfig, String userAgent) throws DrmSession.DrmSessionException, UnsupportedDrmException  {
        OfflineLicenseHelper helper = createLicenseHelper(drmConfig, userAgent);
        synchronized(helper) {
            Objects.requireNonNull(keySetId);
            // The empty-init-data format is used because the request is driven by the stored key
            // set id, not by stream data.
            helper.blockingKeyRequest(2, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
        }
    }

    /**
     * Releases the offline license for the given key set id.
     *
     * @throws UnsupportedDrmException
     * @throws DrmSession.DrmSessionException
     */
    public static void releaseLicense(byte[] keySetId, DRMConfiguration drmConfig, String userAgent) throws UnsupportedDrmException, DrmSession.DrmSessionException {
        OfflineLicenseHelper helper = createLicenseHelper(drmConfig, userAgent);
        synchronized(helper) {
            Objects.requireNonNull(keySetId);
            // Same shape as restoreLicense, but with request mode 3.
            helper.blockingKeyRequest(3, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
        }
    }

    private static DrmInitData.SchemeData findWidevineSchemeData(DrmInitData drmInitData, UUID uuid) {
        // Scans the scheme entries in order and returns the first one that matches the Widevine
        // UUID, or null if none match.
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.schemeDatas[i];
            if (schemeData.matches(C.WIDEVINE_UUID)) {
                return schemeData;
            }
        }
        return null;
    }

    private static OfflineLicenseHelper createLicenseHelper(DRMConfiguration drmConfig, String userAgent) throws UnsupportedDrmException {
        HttpMediaDrmCallback licenseCallback = createLicenseCallback(drmConfig, userAgent, null, null);
        Format format = OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA;
        // The UUID comes from the DRM configuration; if it is null, requireNonNull below throws
        // before the session manager is built.
        UUID uuid = drmConfig.getUuid();
        _$$Lambda$FrameworkMediaDrm$bo2VTWM695CkzP_RISh_4pxsXf8 drmProvider = _$$Lambda$FrameworkMediaDrm$bo2VTWM695CkzP_RISh_4pxsXf8.INSTANCE;
        DrmSessionEventListener.EventDispatcher eventDispatcher = new DrmSessionEventListener.EventDispatcher();
        HashMap<String, String> optionalKeyRequestParameters = new HashMap<>();
        DefaultLoadErrorHandlingPolicy policy = new DefaultLoadErrorHandlingPolicy();
        int[] useDrmSessionsForClearContentTrackTypes = new int[0];
        Objects.requireNonNull(uuid);
        optionalKeyRequestParameters.clear();
        // Built with an empty key request parameter map, no clear-content track types, and a value
        // of 300000 that queryLicenseDuration writes as 5 * 60 * 1000.
        DefaultDrmSessionManager sessionManager = new DefaultDrmSessionManager(uuid, drmProvider, licenseCallback, optionalKeyRequestParameters, false, useDrmSessionsForClearContentTrackTypes, false, policy, 300000L, null);
        return new OfflineLicenseHelper(sessionManager, eventDispatcher);
    }

    public static HttpMediaDrmCallback createLicenseCallback(DRMConfiguration drmConfig, String userAgent, TrackingHttpDataSource.HttpRequestListener downloadRequestListener, NetworkConfiguration netConfig) {
        // No request listener or network configuration is used when this is called from
        // createLicenseHelper, which passes null for both.
        ListenerHttpDataSourceFactory dataSourceFactory = new ListenerHttpDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, new DefaultHttpDataSourceFactory(userAgent), downloadRequestListener);
        ConfiguredHttpDataSourceFactory configuredHttpDataSourceFactory = new ConfiguredHttpDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, dataSourceFactory, netConfig);
        PreparingHttpMediaDrmCallback licenseCallback = new PreparingHttpMediaDrmCallback(drmConfig.getLicenseUrl(), configuredHttpDataSourceFactory);
        if (drmConfig.getHttpHeaders() != null) {
            for(Map.Entry<String, String> entry : drmConfig.getHttpHeaders().entrySet()) {
                // A header with a null name or value is logged and skipped, and the remaining
                // headers are still applied.
                if (entry.getKey() == null || entry.getValue() == null) {
                    logger.debug("one DRM http header is null and will be skipped.");
                    continue;
                }
                licenseCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (drmConfig instanceof WidevineConfiguration) {
            final PrepareLicenseCallback pLicCallback = ((WidevineConfiguration)drmConfig).getPrepareLicenseCallback();
            final PrepareMessageCallback pMsgCallback = ((WidevineConfiguration)drmConfig).getPrepareMessageCallback();
            // The hook is installed only if at least one callback is set; each side passes the
            // data through unchanged when its own callback is missing.
            if (pLicCallback != null || pMsgCallback != null) {
                licenseCallback.setPrepareCallback(new PreparingHttpMediaDrmCallback.PrepareCallback() {
                    @Override
                    public byte[] prepareMessage(byte[] data) {
                        return pMsgCallback != null ? pMsgCallback.prepareMessage(data) : data;
                    }

                    @Override
                    public byte[] prepareLicense(byte[] data) {
                        return pLicCallback != null ? pLicCallback.prepareLicense(data) : data;
                    }
                });
            }
        }
        return licenseCallback;
    }

    /**
     * Queries the remaining license durations.
     *
     * @param keySetId        key set id of the offline license.
     * @param uri             drm license server uri.
     * @param userAgent       user-agent to access by server side.
     * @return the remaining license durations in seconds.
     * @throws DrmSession.DrmSessionException
     */
    public static Pair<Long, Long> queryLicenseDuration(byte[] keySetId, String uri, String userAgent) throws DrmSession.DrmSessionException, UnsupportedDrmException {
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        DrmSessionEventListener.EventDispatcher eventDispatcher = new DrmSessionEventListener.EventDispatcher();
        Format format = OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA;
        HashMap<String, String> optionalKeyRequestParameters = new HashMap<>();
        optionalKeyRequestParameters.clear();
        // Uses a plain HttpMediaDrmCallback on the given URI, without the configured headers or
        // prepare hooks that createLicenseCallback adds.
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(uri, false, httpDataSourceFactory);
        DefaultDrmSessionManager sessionManager = new DefaultDrmSessionManager(C.WIDEVINE_UUID, _$$Lambda$FrameworkMediaDrm$bo2VTWM695CkzP_RISh_4pxsXf8.INSTANCE, callback, optionalKeyRequestParameters, false, new int[0], false, new DefaultLoadErrorHandlingPolicy(), 5 * 60 * 1000, null);
        OfflineLicenseHelper helper = new OfflineLicenseHelper(sessionManager, eventDispatcher);
        Pair licenseDurationRemainingSec;
        synchronized(helper) {
            Objects.requireNonNull(keySetId);
            helper.drmSessionManager.prepare();
            // Opens a session in mode 1 for the stored key set id; any failure is read from the
            // session and handled below.
            DrmSession session = helper.openBlockingKeyRequest(1, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
            // The error and the durations are both read before the session is released.
            IOException error = session.getError();
            licenseDurationRemainingSec = BaseDaggerActivity_MembersInjector.getLicenseDurationRemainingSec(session);
            session.release(helper.eventDispatcher);
            // The session and then the manager are released before the error is checked, so they
            // are freed on both the normal and the error path.
            helper.drmSessionManager.release();
            if (error != null) {
                // An expired-keys cause is reported as a remaining duration of (0, 0) instead of
                // an exception.
                if (error.getCause() instanceof KeysExpiredException) {
                    licenseDurationRemainingSec = Pair.create(0L, 0L);
                } else {
                    // Any other error is rethrown as it is, even when it is a checked IOException
                    // that this method does not declare.
                    throw sneakyThrow(error);
                }
            } else {
                // On success the durations pair must not be null.
                Objects.requireNonNull(licenseDurationRemainingSec);
            }
        }
        return licenseDurationRemainingSec;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // because the call site uses `throw sneakyThrow(...)`, the compiler treats that path as
        // ending there, and the returned RuntimeException is never produced.
        throw (T) thrown;
    }
}
