// Stand-in for Fabric API's KeyBindingHelper (not available from a registry here).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    /** Registers the binding and returns it; a second binding with the same id is refused. */
    public static class_304 registerKeyBinding(class_304 binding) {
        for (class_304 existing : REGISTERED) {
            if (existing.getTranslationKey().equals(binding.getTranslationKey())) {
                throw new RuntimeException("Attempted to register two key bindings with equal ID: " + binding.getTranslationKey());
            }
        }
        REGISTERED.add(binding);
        return binding;
    }
}
