package me.quaneren;

import me.quaneren.keybind.MusicGuiKeyBinding;
import me.quaneren.music.MusicPlayer;
import me.quaneren.networking.MultiplayerMusicManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main client-side mod class for QuaneRen
 */
public class QuaneRen implements ClientModInitializer {
    /**
     * Also the logger name, so all log lines from this mod share this identifier.
     */
    public static final String MOD_ID = "quaneren";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Runs once at client startup. Everything below is registered here, before any world or server
     * connection exists.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing QuaneRen mod...");
        
        // Initialize music player (client-side only)
        MusicPlayer.initialize();
        
        // Register keybindings (client-side only)
        MusicGuiKeyBinding.register();
        
        // Initialize multiplayer music features
        MultiplayerMusicManager.initialize();
        
        // Register client tick event to check for keybind presses
        ClientTickEvents.END_CLIENT_TICK.register(client -> MusicGuiKeyBinding.tick(client));
        
        // Register client-side event listeners for multiplayer
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Joining only logs. No per-server state is created, so nothing needs undoing on
            // disconnect apart from playback.
            LOGGER.info("Connected to server, initializing multiplayer music functionality");
        });
        
        // Stopping on disconnect keeps a track from the previous server playing after leaving.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("Disconnected from server, cleaning up multiplayer music functionality");
            // Stop any currently playing music when disconnecting
            MusicPlayer.stop();
        });
        
        LOGGER.info("QuaneRen mod initialized successfully!");
    }
}
