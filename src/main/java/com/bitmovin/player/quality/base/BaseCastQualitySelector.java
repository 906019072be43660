/*
 * Tracks the qualities reported for a cast session and sends the session id once the cast player
 * can use it. start registers four listeners on two buses: a loaded source or the first ready
 * player state sends the session id over the cast event bus, while a stopped cast or an unloaded
 * source calls reset. reset empties the list, restores the default quality and clears readiness,
 * so the next ready state sends the id again. addQualities merges an incoming set into the list,
 * relabelling new entries from the current source item, and emits a ReadyEvent on the other bus
 * when the set changed. stop must remove the same four listener instances that start added.
 */
package com.bitmovin.player.quality.base;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.messaging.CastEventBus;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.events.EventListener2;
import com.bitmovin.player.events2.EventBus;
import com.bitmovin.player.license.CastStateStore;
import com.bitmovin.player.quality.BasePlayerComponent;
import com.bitmovin.player.quality.PlaybackModule;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.util.common.LabelUtils;
import com.bitmovin.player.util.common.PlayerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Base class for handling quality selection while casting. Keeps the qualities reported
 * for the cast session and notifies about changes of them.
 */
public abstract class BaseCastQualitySelector<E extends Quality> extends BasePlayerComponent implements PlaybackModule {
    /**
     * Sent over the cast event bus whenever a source loads or the player first becomes ready;
     * validated non-null in the constructor.
     */
    private final String sessionId;
    /**
     * Restored by every reset and returned by findQualityById for the id "auto", whether or not it
     * is in the list.
     */
    private final E defaultQuality;

    public List<E> qualities;
    public E currentQuality;
    public CastStateStore player;
    /**
     * Guards the ready branch of the player state listener so the session id is sent only once per
     * reset, on the first ready state.
     */
    public boolean ready = false;
    public PlayerState playerState;

    public CastEventBus eventBus;
    public EventBus castEventBus;

    /**
     * Only sessionId and defaultQuality are validated; the two buses and the state store are
     * stored as given and used later in start, stop and addQualities.
     */
    public BaseCastQualitySelector(final String sessionId, final E defaultQuality, final CastEventBus eventBus, final EventBus castEventBus,
                                   final CastStateStore player) {
        super();

        Validate.notNull(sessionId);
        Validate.notNull(defaultQuality);

        this.eventBus = eventBus;
        this.castEventBus = castEventBus;
        this.player = player;
        this.sessionId = sessionId;

        this.defaultQuality = defaultQuality;
        qualities = new ArrayList<>();
        // Must come after the list is created, because reset clears that list.
        reset();
    }

    @Override
    public void start() {
        super.start();

        eventBus.addListener(PlayerStateEvent.class, playerStateListener);
        eventBus.addListener(SourceLoadedEvent.class, sourceLoadedListener);

        castEventBus.addListener(CastStoppedEvent.class, castStoppedListener);
        castEventBus.addListener(SourceUnloadedEvent.class, sourceUnloadedListener);
    }

    @Override
    public void stop() {
        eventBus.removeListener(PlayerStateEvent.class, playerStateListener);
        eventBus.removeListener(SourceLoadedEvent.class, sourceLoadedListener);

        castEventBus.removeListener(CastStoppedEvent.class, castStoppedListener);
        castEventBus.removeListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        super.stop();
    }

    /**
     * Resets (or initializes) the state of the quality selector.
     */
    public void reset() {
        qualities.clear();
        currentQuality = defaultQuality;
        ready = false;
        playerState = null;
    }

    /**
     * Given a quality and a label, create a copy of the given quality with the given label.
     *
     * @param quality the quality to copy
     * @param label   a new label
     * @return a modified copy of the given quality
     */
    public abstract E copyWithLabel(final E quality, final String label);

    /**
     * Sends the session id on every source load, independent of the ready flag.
     */
    private final EventListener2<SourceLoadedEvent> sourceLoadedListener = new EventListener2<SourceLoadedEvent>() {
        @Override
        public void onEvent(SourceLoadedEvent event) {
            eventBus.sendSessionId(sessionId);
        }
    };

    private final EventListener2<CastStoppedEvent> castStoppedListener = event -> onCastStopped(event);
    /**
     * Keeps the latest non-null player state and sends the session id on the transition from not
     * ready to ready.
     */
    private final EventListener2<PlayerStateEvent> playerStateListener = new EventListener2<PlayerStateEvent>() {
        @Override
        public void onEvent(PlayerStateEvent event) {
            PlayerState newPlayerState = event.getPlayerState();
            // A state-less event is ignored, so the previously stored playerState stays in place.
            if (newPlayerState == null) {
                return;
            }

            playerState = newPlayerState;
            // Example: after a reset, states not-ready, ready, ready send the id once, on the
            // second event; a cast stop then resets the flag and the next ready state sends it
            // again.
            if (!ready && newPlayerState.isReady()) {
                ready = true;
                eventBus.sendSessionId(sessionId);
            }
        }
    };

    private final EventListener2<SourceUnloadedEvent> sourceUnloadedListener = event -> onSourceUnloaded(event);

    private void onSourceUnloaded(final SourceUnloadedEvent event) {
        reset();
    }

    private void onCastStopped(final CastStoppedEvent event) {
        reset();
    }

    /**
     * Treats additions as the new full set: entries whose id matches an existing quality keep the
     * existing instance, unmatched existing qualities are removed, and the rest are added. Entries
     * of the caller's array may be replaced in place by relabelled copies.
     */
    public void addQualities(final E[] additions) {
        final List<E> oldQualities = new ArrayList<>(qualities);
        final List<E> changedQualities = new ArrayList<>();

        for (int i = 0; i < additions.length; i++) {
            final E quality = additions[i];
            // Null entries are skipped; a match is removed from the copy, so what remains in
            // oldQualities afterwards is the stale entries that no addition matched.
            if (quality == null || removeMatchingQuality(oldQualities, quality)) {
                continue;
            }

            // Only additions without an existing match are relabelled, using the current source
            // item from the state store.
            final String label = LabelUtils.getLabel(player.get().getSourceItem(), additions[i]);
            if (!label.equals(additions[i].getLabel())) {
                additions[i] = copyWithLabel(additions[i], label);
            }

            changedQualities.add(additions[i]);
        }

        // Only notify about added or removed qualities.
        if (changedQualities.size() == 0 && oldQualities.size() == 0) {
            return;
        }

        for (final E quality : oldQualities) {
            qualities.remove(quality);
        }

        for (final E quality : changedQualities) {
            qualities.add(quality);
        }

        castEventBus.emitEvent(new ReadyEvent());
    }

    /**
     * Compares ids null-safely and removes only the first existing entry with the same id,
     * returning whether one was found; adding itself must be non-null.
     */
    public static <T extends Quality> boolean removeMatchingQuality(final List<T> existing, final T adding) {
        final Iterator<T> iterator = existing.iterator();
        while (iterator.hasNext()) {
            if (PlayerUtils.equalsNullSafe(adding.getId(), iterator.next().getId())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a quality by id in the current list, with "auto" mapped to the default quality;
     * returns null when nothing matches.
     */
    @Nullable
    public E findQualityById(final String id) {
        if (PlayerUtils.equalsNullSafe(id, "auto")) {
            return defaultQuality;
        }

        for (final E quality : qualities) {
            if (PlayerUtils.equalsNullSafe(quality.getId(), id)) {
                return quality;
            }
        }

        return null;
    }
}
