// Stand-in for Minecraft 1.21.1 RegistryKey (intermediary class_5321): one instance per dimension id, so keys compare by reference.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321 {
    private static final Map<String, class_5321> KEYS = new ConcurrentHashMap<>();
    private final String value;

    private class_5321(String value) {
        this.value = value;
    }

    public static class_5321 of(String value) {
        return KEYS.computeIfAbsent(value, class_5321::new);
    }

    @Override
    public String toString() {
        return value;
    }
}
