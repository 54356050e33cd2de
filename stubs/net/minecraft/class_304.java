// Stand-in for Minecraft 1.21.1 KeyBinding (intermediary class_304): counts presses of its key and knows whether it is held.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    private static final Map<Integer, class_304> BY_KEY = new ConcurrentHashMap<>();
    private final String translationKey;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        BY_KEY.put(code, this);
    }

    public String getTranslationKey() {
        return translationKey;
    }

    /** Held now. */
    public boolean method_1434() {
        return pressed;
    }

    /** Consumes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The game's key event while no screen is open. */
    public static void onKey(int code, boolean down) {
        class_304 binding = BY_KEY.get(code);
        if (binding == null) return;
        if (down && !binding.pressed) binding.timesPressed++;
        binding.pressed = down;
    }

    public static void method_1437() {
        for (class_304 binding : BY_KEY.values()) {
            binding.timesPressed = 0;
            binding.pressed = false;
        }
    }
}
