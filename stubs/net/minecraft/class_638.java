// Stand-in for Minecraft 1.21.1 ClientWorld (intermediary class_638): the players this client sees in its dimension.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    private final List<class_742> players = new CopyOnWriteArrayList<>();

    public class_638(class_5321 registryKey) {
        super(registryKey);
    }

    public List<class_742> getPlayers() {
        return players;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_742 player : players) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }
}
