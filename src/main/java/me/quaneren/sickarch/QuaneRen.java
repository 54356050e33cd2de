/*
 * Sets up the client side of the mod when it loads. It creates the music manager, which the player
 * screen reaches through the static field, and registers the keybinds. It then adds a per-tick
 * check that opens the music player screen, and a shutdown hook that stops playback.
 */
package me.quaneren.sickarch;

import me.quaneren.sickarch.config.ModKeybinds;
import me.quaneren.sickarch.gui.MusicPlayerScreen;
import me.quaneren.sickarch.manager.MusicManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuaneRen implements ClientModInitializer {
	public static final String MOD_ID = "quaneren";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Stays null until onInitializeClient runs, so code that may run earlier must check it before
	 * use.
	 */
	public static MusicManager musicManager;

	@Override
	public void onInitializeClient() {
		// Initialize music manager
		musicManager = new MusicManager();
		
		// Register keybinds
		ModKeybinds.registerKeybinds();
		
		// Register keybind event
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Polled at the end of every client tick; the loop opens a fresh screen each time the
			// call returns true.
			while (ModKeybinds.openMusicGui.method_1434()) {
				if (client.field_1724 != null) { // only open while a player is present
					client.method_1507(new MusicPlayerScreen());
				}
			}
		});
		
		// Register client stopping event to properly clean up resources
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
			if (musicManager != null) {
				musicManager.stopMusic();
			}
		});
		
		LOGGER.info("QuaneRen mod initialized!");
	}
}
