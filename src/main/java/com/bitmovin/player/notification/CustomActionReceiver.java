package com.bitmovin.player.notification;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.bitmovin.player.BitmovinPlayer;

import java.util.List;
import java.util.Map;

/**
 * Receives custom actions and if necessary, broadcasts intents with those actions when the user
 * taps on the corresponding button in the notification.
 */
public interface CustomActionReceiver {
    /**
     * Returns a map with the actions that are broadcasted as intents whenever the user taps on
     * the corresponding notification buttons.
     *
     * <p>The returned <code>Action</code>s must include {@link Action#actionIntent
     * actionIntent} to be broadcasted with each intent. A good practice is to include an
     * <code>intent.setPackage(context.getPackageName())</code> when creating the
     * <code>actionIntent</code> to ensure your receive the intent.
     *
     * @param context The context.
     * @return A map with the actions and the corresponding {@link Action#actionIntent
     * actionIntent} that will be broadcast.
     */
    Map<String, NotificationCompat.Action> createCustomActions(Context context);

    /**
     * Gets the list of custom actions to include in the notification for a given player state.
     *
     * @param player The player.
     * @return The list of custom actions to include in this notification. The actions must be
     * included in the actionMap created in the last call to {@link #createCustomActions}.
     * Actions included in the notification must have an icon.
     */
    List<String> getCustomActions(BitmovinPlayer player);

    /**
     * Called when an action corresponding to a custom intent is pressed.
     *
     * @param player The current player.
     * @param action The action of the intent.
     * @param intent The received intent.
     */
    void onCustomAction(BitmovinPlayer player, String action, Intent intent);
}
