package com.bitmovin.player.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadListener;
import com.bitmovin.player.config.media.SourceItem;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Posts one media-style notification for a BitmovinPlayer and turns taps on its buttons into
 * player calls. Setters store their values and repost through updateNotification, which does
 * nothing until a notification has been started. Artwork deliveries are always applied on the main
 * looper.
 */
public class BitmovinPlayerNotificationManager {

    public static final String ACTION_PAUSE = "com.bitmovin.player.pause";
    public static final String ACTION_PLAY = "com.bitmovin.player.play";
    public static final String ACTION_REPLAY = "com.bitmovin.player.replay";
    public static final String ACTION_STOP = "com.bitmovin.player.stop";
    public static final String ACTION_FAST_FORWARD = "com.bitmovin.player.ffwd";
    public static final String ACTION_REWIND = "com.bitmovin.player.rewind";

    /**
     * Seek steps for the rewind and fast forward buttons. A step of zero or less hides the
     * matching button.
     */
    public static final int DEFAULT_REWIND_MS = 5000;
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;


    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final CustomActionReceiver customActionReceiver;
    private final Context context;
    private final Handler handler;
    private final NotificationManagerCompat notificationManager;
    private final PlaybackActionReceiver playbackReceiver;
    private final IntentFilter intentFilter;
    private final Map<String, NotificationCompat.Action> actionMap;
    private final Map<String, NotificationCompat.Action> customActionMap;

    /**
     * Creates a low-importance channel before building the manager, so notifications posted under
     * this channel id have a channel on platforms that require one.
     */
    public static BitmovinPlayerNotificationManager createWithNotificationChannel(
            Context context,
            String channelId,
            @StringRes int channelName,
            int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        NotificationUtil.createNotificationChannel(
                context, channelId, channelName, /* channelDescription= */ 0,
                NotificationUtil.IMPORTANCE_LOW);
        return new BitmovinPlayerNotificationManager(
                context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public BitmovinPlayerNotificationManager(
            Context context,
            String channelId,
            int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        this(context, channelId, notificationId, mediaDescriptionAdapter, null);
    }

    public BitmovinPlayerNotificationManager(
            Context context,
            String channelId,
            int notificationId,
            @Nullable MediaDescriptionAdapter mediaDescriptionAdapter,
            @Nullable CustomActionReceiver customActionReceiver) {
        // The application context outlives any Activity passed in. The receiver is registered on
        // it and unregistered from it, so both calls use the same context.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        // Without an adapter, the poster of the current source item is loaded as the large icon.
        this.mediaDescriptionAdapter = mediaDescriptionAdapter == null
                ? new DefaultMediaDescriptor(this.context.getAssets())
                : mediaDescriptionAdapter;
        this.customActionReceiver = customActionReceiver;
        // Artwork may be delivered from other threads. Posting through this handler moves the
        // repost onto the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.notificationManager = NotificationManagerCompat.from(context);
        this.playbackReceiver = new PlaybackActionReceiver();
        this.intentFilter = new IntentFilter();
        this.usePlayPauseActions = true;
        this.ongoing = true;
        this.colorized = true;
        this.useChronometer = true;
        this.color = Color.TRANSPARENT;
        this.smallIcon = R.drawable.exo_icon_play;
        this.defaults = 0;
        this.priority = NotificationCompat.PRIORITY_LOW;
        this.fastForwardIncrementMs = DEFAULT_FAST_FORWARD_MS;
        this.rewindIncrementMs = DEFAULT_REWIND_MS;
        this.stopAction = null;
        this.badgeIconType = NotificationCompat.BADGE_ICON_SMALL;
        this.visibility = NotificationCompat.VISIBILITY_PUBLIC;
        // Default and custom action names share one intent filter, so a single receiver handles
        // both. If a custom name equals a default one, createNotification uses the default action.
        actionMap = createActionMap(context);
        // intent filter for default actions.
        for (String action : actionMap.keySet()) {
            intentFilter.addAction(action);
        }
        customActionMap =
                customActionReceiver != null
                        ? customActionReceiver.createCustomActions(context)
                        : Collections.emptyMap();
        // intent filter for custom actions.
        for (String action : customActionMap.keySet()) {
            intentFilter.addAction(action);
        }
        // Kept ready for setStopAction. It only takes effect once a stop action is set, because
        // createNotification also requires stopAction to be non-null.
        stopIntent =
                Objects.requireNonNull(actionMap.get(ACTION_STOP)).actionIntent;
    }

    private BitmovinPlayer player;
    private boolean usePlayPauseActions;
    private boolean ongoing;
    private boolean colorized;
    private boolean useChronometer;
    private boolean started;
    private int color;
    private int smallIcon;
    private int defaults;
    private int priority;
    private long fastForwardIncrementMs;
    private long rewindIncrementMs;
    private int badgeIconType;
    private int visibility;
    /**
     * Incremented for each artwork request. Only the callback holding the latest value may repost.
     */
    private int iconRequestCounter;
    private @Nullable PendingIntent stopIntent;
    @Nullable
    private NotificationListener notificationListener;
    @Nullable
    private MediaSessionCompat.Token mediaSessionToken;
    @Nullable
    private String stopAction;

    /**
     * Sets the player to be connected to the manager.
     *
     * @param player The player to be connected to the manager, or null to disconnect the current
     * player.
     */
    public final void setPlayer(@Nullable BitmovinPlayer player) {
        // Passing the same player again leaves the listeners and the notification untouched.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            unregisterPlayerListeners(this.player);
            // Only disconnecting removes the notification. Switching to another player keeps the
            // notification and the registered receiver, and the new player reposts it.
            if (player == null) {
                stopNotification();
            }
        }
        this.player = player;
        if (this.player != null) {
            registerPlayerListeners(this.player);
            // A player without a source item gets its notification later, from the source load or
            // ready listener.
            if (player.getConfig().getSourceItem() != null) {
                startNotification();
            }
        }
    }

    /**
     * Sets whether the notification should contain play and pause actions.
     *
     * @param usePlayPauseActions Whether to use play and pause actions.
     */
    public final void setUsePlayPauseActions(boolean usePlayPauseActions) {
        if (this.usePlayPauseActions == usePlayPauseActions) {
            return;
        }
        this.usePlayPauseActions = usePlayPauseActions;
        updateNotification();
    }

    /**
     * Sets whether the notification should be ongoing.
     *
     * @param ongoing Whether the notification should be ongoing.
     * @see NotificationCompat.Builder#setFlag(int,
     * boolean) NotificationCompat.Builder.setFlag(FLAG_ONGOING_EVENT)
     */
    public final void setOngoing(boolean ongoing) {
        if (this.ongoing == ongoing) {
            return;
        }
        this.ongoing = ongoing;
        updateNotification();
    }

    /**
     * Sets whether the notification should use the dominant color of the album art as the
     * background.
     *
     * @param colorized Whether the notification should use the dominant color of the album art as
     * the background.
     * @see NotificationCompat.Builder#setColorized(boolean)
     */
    public final void setColorized(boolean colorized) {
        if (this.colorized == colorized) {
            return;
        }
        this.colorized = colorized;
        updateNotification();
    }

    /**
     * Sets whether a chronometer is shown.
     *
     * @param useChronometer Whether the chronometer should be shown.
     */
    public final void setUseChronometer(boolean useChronometer) {
        if (this.useChronometer == useChronometer) {
            return;
        }
        this.useChronometer = useChronometer;
        updateNotification();
    }

    /**
     * Sets the accent color for the notification.
     *
     * @param color The color of the background.
     */
    public final void setColor(@ColorInt int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        updateNotification();
    }

    /**
     * Sets the draw resource which will be used as the drawable resource of the notification.
     *
     * @param smallIcon Drawable resource of the icon to be shown in the notification.
     */
    public final void setSmallIcon(@DrawableRes int smallIcon) {
        if (this.smallIcon == smallIcon) {
            return;
        }
        this.smallIcon = smallIcon;
        updateNotification();
    }

    /**
     * Sets the bits that will be used for the defaults parameter of the notification.
     *
     * @param defaults Bits containing {@link NotificationCompat#DEFAULT_SOUND}, {@link
     * NotificationCompat#DEFAULT_VIBRATE}, {@link NotificationCompat#DEFAULT_LIGHTS}. If all three
     * values are desired, use {@link NotificationCompat#DEFAULT_ALL}.
     */
    public final void setDefaults(int defaults) {
        if (this.defaults == defaults) {
            return;
        }
        this.defaults = defaults;
        updateNotification();
    }

    /**
     * Sets the priority of the notification.
     *
     * @param priority The priority which can be one of {@link NotificationCompat#PRIORITY_HIGH},
     * {@link NotificationCompat#PRIORITY_MAX}, {@link NotificationCompat#PRIORITY_DEFAULT}, {@link
     * NotificationCompat#PRIORITY_LOW} or {@link NotificationCompat#PRIORITY_MIN}.
     */
    public final void setPriority(int priority) {
        if (this.priority == priority) {
            return;
        }
        // Any other value throws IllegalArgumentException and leaves the priority unchanged.
        switch (priority) {
            case NotificationCompat.PRIORITY_DEFAULT:
            case NotificationCompat.PRIORITY_HIGH:
            case NotificationCompat.PRIORITY_MAX:
            case NotificationCompat.PRIORITY_LOW:
            case NotificationCompat.PRIORITY_MIN:
                this.priority = priority;
                break;
            default:
                throw new IllegalArgumentException();
        }
        updateNotification();
    }

    /**
     * Sets the fast forward increment.
     *
     * @param fastForwardIncrementMs The fast forward increment.
     */
    public final void setFastForwardIncrementMs(long fastForwardIncrementMs) {
        if (this.fastForwardIncrementMs == fastForwardIncrementMs) {
            return;
        }
        this.fastForwardIncrementMs = fastForwardIncrementMs;
        updateNotification();
    }

    /**
     * Sets the rewind increment.
     *
     * @param rewindIncrementMs The rewind increment.
     */
    public final void setRewindIncrementMs(long rewindIncrementMs) {
        if (this.rewindIncrementMs == rewindIncrementMs) {
            return;
        }
        this.rewindIncrementMs = rewindIncrementMs;
        updateNotification();
    }

    /**
     * Sets the type of small badge icon.
     *
     * @param badgeIconType The type of small badge icon which can be {@link
     * NotificationCompat#BADGE_ICON_NONE}, {@link NotificationCompat#BADGE_ICON_SMALL} or {@link
     * NotificationCompat#BADGE_ICON_LARGE}.
     */
    public final void setBadgeIconType(int badgeIconType) {
        if (this.badgeIconType == badgeIconType) {
            return;
        }
        // Any other value throws IllegalArgumentException and leaves the badge type unchanged.
        switch (badgeIconType) {
            case NotificationCompat.BADGE_ICON_NONE:
            case NotificationCompat.BADGE_ICON_SMALL:
            case NotificationCompat.BADGE_ICON_LARGE:
                this.badgeIconType = badgeIconType;
                break;
            default:
                throw new IllegalArgumentException();
        }
        updateNotification();
    }

    /**
     * Sets the visibility of the notification.
     *
     * @param visibility The visibility which can be one of {@link
     * NotificationCompat#VISIBILITY_PRIVATE}, {@link NotificationCompat#VISIBILITY_PUBLIC} or
     * {@link NotificationCompat#VISIBILITY_SECRET}.
     */
    public final void setVisibility(int visibility) {
        if (this.visibility == visibility) {
            return;
        }

        // Any other value throws IllegalStateException and leaves the visibility unchanged.
        switch (visibility) {
            case NotificationCompat.VISIBILITY_PRIVATE:
            case NotificationCompat.VISIBILITY_PUBLIC:
            case NotificationCompat.VISIBILITY_SECRET:
                this.visibility = visibility;
                break;
            default:
                throw new IllegalStateException();
        }
        updateNotification();
    }

    /**
     * Sets the action which will be executed when the notification is dismissed.
     *
     * @param action The action to dismiss the notification.
     */
    public final void setStopAction(@Nullable String action) {
        if (Util.areEqual(action, stopAction)) {
            return;
        }
        stopAction = action;
        // A custom action name must be a key of the map from createCustomActions, or
        // requireNonNull throws NullPointerException. Null removes both the delete intent and the
        // cancel button.
        if (ACTION_STOP.equals(action)) {
            stopIntent =
                    Objects.requireNonNull(actionMap.get(ACTION_STOP)).actionIntent;
        } else if (action != null) {
            stopIntent = Objects.requireNonNull(customActionMap.get(action)).actionIntent;
        } else {
            stopIntent = null;
        }
        updateNotification();
    }

    /**
     * Sets the notification listener.
     *
     * @param notificationListener The notification listener.
     */
    public final void setNotificationListener(@Nullable NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * Sets the {@link android.support.v4.media.session.MediaSessionCompat.Token}.
     *
     * @param mediaSessionToken The media session token.
     * @see MediaStyle#setMediaSession(MediaSessionCompat.Token)
     */
    public final void setMediaSessionToken(@Nullable MediaSessionCompat.Token mediaSessionToken) {
        if (Util.areEqual(this.mediaSessionToken, mediaSessionToken)) {
            return;
        }
        this.mediaSessionToken = mediaSessionToken;
        updateNotification();
    }

    /**
     * Creates a notification for a given player state.
     *
     * <p>This method will be called on the main thread and should not perform long running
     * computation.
     *
     * @param player The {@link BitmovinPlayer}.
     * @param largeIcon The large icon for the notification (bitmap provided by {@link
     * MediaDescriptionAdapter#getCurrentLargeIcon(BitmovinPlayer, ArtworkCallback)}).
     * @return The notification to be posted.
     */
    public Notification createNotification(BitmovinPlayer player, @Nullable Bitmap largeIcon) {
        // While an ad plays, the notification has no buttons and gets no delete intent.
        boolean isAd = player.isAd();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId);
        MediaStyle mediaStyle = new MediaStyle();
        builder.setStyle(mediaStyle);
        // Add the actions to the notification.
        for (String action : getActions(player)) {
            // Default actions are looked up first. Names found in neither map are skipped without
            // error.
            NotificationCompat.Action actionObject =
                    actionMap.containsKey(action)
                            ? actionMap.get(action)
                            : customActionMap.get(action);
            if (actionObject != null) {
                builder.addAction(actionObject);
            }
        }
        // Set media session related information.
        if (mediaSessionToken != null) {
            mediaStyle.setMediaSession(mediaSessionToken);
        }
        // Configure compact view.
        mediaStyle.setShowActionsInCompactView(getActionIndicesForCompactView(player));
        boolean dismissedByDefault = !isAd && stopAction != null;
        if (dismissedByDefault && stopIntent != null) {
            builder.setDeleteIntent(stopIntent);
            mediaStyle.setCancelButtonIntent(stopIntent);
        }
        // Set up notification properties.
        builder.setBadgeIconType(badgeIconType);
        builder.setOngoing(ongoing);
        builder.setColor(color);
        builder.setColorized(colorized);
        builder.setSmallIcon(smallIcon);
        builder.setVisibility(visibility);
        builder.setPriority(priority);
        builder.setDefaults(defaults);

        SourceItem sourceItem = player.getConfig().getSourceItem();

        builder.setContentTitle(sourceItem == null ? null : sourceItem.getTitle());
        builder.setContentText(sourceItem == null ? null : sourceItem.getDescription());

        if (useChronometer
                && !player.isLive()
                && player.isPlaying()
                && !player.isStalled()) {
            // Backdates the start time by the playback position so the chronometer counts from it.
            // At 12.5 s of playback, "when" is 12500 ms before now and the chronometer shows 0:12.
            // Live, stalled or non-playing states hide the time, because it would keep counting
            // without progress.
            builder
                    .setWhen(System.currentTimeMillis() - ((long) (player.getCurrentTime() * 1000)))
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            builder.setShowWhen(false).setUsesChronometer(false);
        }
        // A bitmap passed in comes from an artwork delivery and is used as is. Otherwise a new
        // request gets a fresh generation, which makes earlier pending callbacks stale. A null
        // result means the image may still arrive through that callback.
        if (largeIcon == null) {
            largeIcon =
                    mediaDescriptionAdapter.getCurrentLargeIcon(
                            player, new ArtworkCallback(++iconRequestCounter));
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        PendingIntent pendingIntent = mediaDescriptionAdapter.createCurrentContentIntent(player);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    /**
     * Returns the indices of the actions that should be shown in the notification's compact view.
     *
     * <p>Subclasses may override this method to customize the compact view.
     *
     * @param player The {@link BitmovinPlayer}.
     * @return The indices of the actions that should be shown in the compact view.
     */
    public int[] getActionIndicesForCompactView(BitmovinPlayer player) {
        // Only the play, pause or replay button is shown in the compact view. Its index is 1 when
        // getActions puts rewind ahead of it, and 0 otherwise.
        if (!usePlayPauseActions || player.isAd()) {
            return new int[0];
        }
        // The play/pause action follows the rewind action, if there is one.
        boolean hasRewind =
                rewindIncrementMs > 0
                        ;
        return new int[]{hasRewind ? 1 : 0};
    }

    /**
     * Returns the names of the actions that should be included in the notification given the player.
     *
     * <p>To override the default behaviour and add additional actions, specify action names with the
     * {@link #BitmovinPlayerNotificationManager(Context, String, int, MediaDescriptionAdapter,
     * CustomActionReceiver) customActionReceiver}.
     *
     * <p>Subclasses may override this method to specify different behaviour.
     *
     * @param player The {@link BitmovinPlayer}.
     * @return The names of the actions should be included in the notification.
     */
    public List<String> getActions(BitmovinPlayer player) {
        // The order is rewind, play/pause/replay, fast forward, custom actions, stop, and the
        // compact view indices rely on it. During an ad the list is empty.
        List<String> stringActions = new ArrayList<>();
        boolean isAd = player.isAd();
        if (!isAd) {
            if (rewindIncrementMs > 0) {
                stringActions.add(ACTION_REWIND);
            }
            if (usePlayPauseActions) {
                // Playing shows pause and paused shows play. Any other state, such as finished
                // playback, shows replay.
                if (player.isPlaying()) {
                    stringActions.add(ACTION_PAUSE);
                } else if (player.isPaused()) {
                    stringActions.add(ACTION_PLAY);
                } else {
                    stringActions.add(ACTION_REPLAY);
                }
            }
            if (fastForwardIncrementMs > 0) {
                stringActions.add(ACTION_FAST_FORWARD);
            }
            if (customActionReceiver != null) {
                stringActions.addAll(customActionReceiver.getCustomActions(player));
            }
            // A custom stop action only becomes the delete intent and cancel button. Only the
            // built-in stop action also gets a visible button.
            if (ACTION_STOP.equals(stopAction)) {
                stringActions.add(stopAction);
            }
        }
        return stringActions;
    }


    /**
     * The receiver for media actions.
     */
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public class PlaybackActionReceiver extends BroadcastReceiver {
        /**
         * Handles both default and custom action broadcasts from intentFilter. It is registered
         * only between startNotification and stopNotification.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            BitmovinPlayer player = BitmovinPlayerNotificationManager.this.player;

            // Broadcasts that arrive with no player, or after the notification stopped, are
            // ignored.
            if (player == null || !started) {
                return;
            }

            String action = intent.getAction();
            // Replay restarts playback through the same play call.
            if (ACTION_REPLAY.equals(action)) {
                action = ACTION_PLAY;
            }
            if (ACTION_PLAY.equals(action) || ACTION_PAUSE.equals(action)) {
                if (ACTION_PLAY.equals(action)) {
                    player.play();
                } else {
                    player.pause();
                }
            } else if (ACTION_FAST_FORWARD.equals(action) || ACTION_REWIND.equals(action)) {
                // Converts the millisecond step to seconds, negative for rewind. 15000 ms gives
                // +15.0 s and 5000 ms gives -5.0 s.
                double forwardInSeconds = (ACTION_FAST_FORWARD.equals(action) ? fastForwardIncrementMs : -rewindIncrementMs) / 1000.0;
                // Live streams move within the time-shift window. Other streams seek from the
                // current position.
                if (player.isLive()) {
                    player.timeShift(player.getTimeShift() + forwardInSeconds);
                } else {
                    player.seek(player.getCurrentTime() + forwardInSeconds);
                }
            } else if (ACTION_STOP.equals(action)) {
                // Unloads the source and removes the notification, which also unregisters this
                // receiver.
                player.unload();
                stopNotification();
            } else if (customActionReceiver != null && customActionMap.containsKey(action)) {
                customActionReceiver.onCustomAction(player, action, intent);
            }
        }
    }


    /**
     * Posts or reposts the notification. The receiver is registered and the listener told only on
     * the first post after a stop, so repeated player events never register it twice.
     */
    private void startNotification() {
        if (player == null) {
            return;
        }
        Notification notification = postNotification(null);


        // Only register the receiver when transitioning from no notification to notification.
        if (!started) {
            started = true;

            context.registerReceiver(playbackReceiver, intentFilter);
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    /**
     * The started guard keeps unregistering to once per registration, since Android throws when
     * unregistering a receiver that is not registered.
     */
    private void stopNotification() {
        if (!started)
            return;

        notificationManager.cancel(notificationId);

        started = false;
        context.unregisterReceiver(playbackReceiver);
        if (notificationListener != null) {
            notificationListener.onNotificationCancelled(notificationId);
        }
    }

    @Nullable
    private Notification postNotification(@Nullable final Bitmap bitmap) {
        Notification notification = createNotification(player, bitmap);
        notificationManager.notify(notificationId, notification);

        return notification;
    }

    /**
     * Setters call this. Before the first start, or without a player, their values are only stored
     * and used on the next post.
     */
    private void updateNotification() {
        if (!started || player == null) {
            return;
        }
        postNotification(null);
    }

    /**
     * Each PendingIntent targets this app's package and differs only by action, so the shared
     * request code 0 still gives one PendingIntent per button. FLAG_CANCEL_CURRENT replaces any
     * matching PendingIntent left from an earlier manager.
     */
    private static Map<String, NotificationCompat.Action> createActionMap(Context context) {
        Map<String, NotificationCompat.Action> actionMap = new HashMap<>();

        Intent intent = new Intent(ACTION_PAUSE).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_PAUSE,
                new NotificationCompat.Action(
                        R.drawable.exo_notification_pause,
                        context.getString(R.string.exo_controls_pause_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        intent = new Intent(ACTION_PLAY).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_PLAY,
                new NotificationCompat.Action(
                        R.drawable.exo_notification_play,
                        context.getString(R.string.exo_controls_play_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        intent = new Intent(ACTION_REPLAY).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_REPLAY,
                new NotificationCompat.Action(
                        R.drawable.bitmovin_notification_replay,
                        context.getString(R.string.bitmovin_controls_replay_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        intent = new Intent(ACTION_STOP).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_STOP,
                new NotificationCompat.Action(
                        R.drawable.exo_notification_stop,
                        context.getString(R.string.exo_controls_stop_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        intent = new Intent(ACTION_REWIND).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_REWIND,
                new NotificationCompat.Action(
                        R.drawable.exo_notification_rewind,
                        context.getString(R.string.exo_controls_rewind_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        intent = new Intent(ACTION_FAST_FORWARD).setPackage(context.getPackageName());
        actionMap.put(
                ACTION_FAST_FORWARD,
                new NotificationCompat.Action(
                        R.drawable.exo_notification_fastforward,
                        context.getString(R.string.exo_controls_fastforward_description),
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        return actionMap;
    }

    /**
     * Must remove the same five listeners that registerPlayerListeners adds, so a replaced player
     * no longer calls back into this manager.
     */
    private void unregisterPlayerListeners(BitmovinPlayer player) {
        player.removeEventListener(playListener);
        player.removeEventListener(pausedListener);
        player.removeEventListener(sourceLoadListener);
        player.removeEventListener(readyListener);
        player.removeEventListener(playbackFinishedListener);
    }

    private void registerPlayerListeners(BitmovinPlayer player) {
        player.addEventListener(playListener);
        player.addEventListener(pausedListener);
        player.addEventListener(sourceLoadListener);
        player.addEventListener(readyListener);
        player.addEventListener(playbackFinishedListener);
    }

    /**
     * Delivers images loaded by a {@link MediaDescriptionAdapter}.
     */
    public final class ArtworkCallback {

        /**
         * The value of iconRequestCounter when this callback was created.
         */
        private final int generation;

        private ArtworkCallback(int generation) {
            this.generation = generation;
        }

        /**
         * Delivers loaded images to the notification manager.
         *
         * @param bitmap The loaded image or null if the image load failed.
         */
        public void deliver(@Nullable final Bitmap bitmap) {
            // A failed load leaves the notification as it is.
            if (bitmap == null) {
                return;
            }
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Drops the image if the player was disconnected, the notification
                            // stopped, or a newer artwork request was made since. Passing the
                            // bitmap to postNotification keeps createNotification from starting
                            // another request.
                            if (player != null
                                    && generation == iconRequestCounter
                                    && started) {
                                postNotification(bitmap);
                            }
                        }
                    });
        }
    }

    /**
     * Each of these five player events reposts the notification with fresh state. The first one
     * after a stop also starts it.
     */
    private OnSourceLoadListener sourceLoadListener = new OnSourceLoadListener() {
        @Override
        public void onSourceLoad(SourceLoadEvent sourceLoadEvent) {
            startNotification();
        }
    };

    private OnReadyListener readyListener = new OnReadyListener() {
        @Override
        public void onReady(ReadyEvent readyEvent) {
            startNotification();
        }
    };

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent playEvent) {
            startNotification();
        }
    };

    private OnPausedListener pausedListener = new OnPausedListener() {
        @Override
        public void onPaused(PausedEvent pausedEvent) {
            startNotification();
        }
    };

    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
            startNotification();
        }
    };


}
