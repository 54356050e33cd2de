/*
 * Registers a key binding that defaults to the P key, and when tick is called it opens a MusicGui
 * screen if the binding reports activation and client.field_1724 is non-null.
 */
package me.quaneren.keybind;

import me.quaneren.gui.MusicGui;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class MusicGuiKeyBinding {
    private static class_304 keyBinding;

    public static void register() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.quaneren.open_gui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "category.quaneren.music"
        ));
    }

    public static void tick(class_310 client) {
        // keyBinding is set only by register, so register must run before tick, or this
        // dereference throws NullPointerException.
        if (keyBinding.method_1436() && client.field_1724 != null) {
            client.method_1507(new MusicGui());
        }
    }
}
