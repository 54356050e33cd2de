/*
 * Registers the music-player key through Fabric's KeyBindingHelper, defaulting to M in the music
 * category. openMusicGui stays null until registerKeybinds has run.
 */
package me.quaneren.sickarch.config;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class ModKeybinds {
	/** Opens the classic MusicPlayerScreen. M, since P opens MusicGui. */
	public static class_304 openMusicGui;

	public static void registerKeybinds() {
		openMusicGui = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.quaneren.open_music_player",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_M,
				"category.quaneren.music"
		));
	}
}
