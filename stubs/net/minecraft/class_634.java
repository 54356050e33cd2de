// Stand-in for Minecraft 1.21.1 ClientPlayNetworkHandler (intermediary class_634): this client's
// connection to the server. It enters the world on the server's first player list, keeps the
// other players of its dimension in the client world, and hands payloads to their receivers.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.server.MinecraftServer;

public class class_634 implements PacketSender {
    private final class_310 client;
    private final MinecraftServer.PlayerInfo self;
    private Consumer<byte[]> toServer;
    private Runnable onClose;
    private final List<MinecraftServer.PlayerInfo> everyone = new ArrayList<>();

    public class_634(class_310 client, MinecraftServer.PlayerInfo self) {
        this.client = client;
        this.self = self;
    }

    public void connect(Consumer<byte[]> toServer, Runnable onClose) {
        this.toServer = toServer;
        this.onClose = onClose;
    }

    public void sendPayload(class_2960 id, byte[] data) {
        toServer.accept(MinecraftServer.payloadFrame(id, data));
    }

    /** A frame from the server; it is handled on the client thread. */
    public void receive(byte[] frame) {
        client.execute(() -> {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
                String kind = in.readUTF();
                if (kind.equals("payload")) {
                    class_2960 id = class_2960.parse(in.readUTF());
                    ClientPlayNetworking.receive(client, id, in.readNBytes(in.readInt()));
                } else if (kind.equals("players")) {
                    List<MinecraftServer.PlayerInfo> players = new ArrayList<>();
                    for (int i = in.readInt(); i > 0; i--) players.add(MinecraftServer.PlayerInfo.read(in));
                    updatePlayers(players);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Bad frame from the server", e);
            }
        });
    }

    private void updatePlayers(List<MinecraftServer.PlayerInfo> players) {
        everyone.clear();
        everyone.addAll(players);
        if (client.method_1562() != this) {
            class_638 world = new class_638(class_5321.of(self.dimension()));
            class_746 player = new class_746(client, world, self.name(), self.uuid(), self.x(), self.y(), self.z());
            world.getPlayers().add(player);
            client.joinWorld(this, world, player);
        }
        class_638 world = client.field_1687;
        List<class_742> seen = new ArrayList<>(List.of(client.field_1724));
        for (MinecraftServer.PlayerInfo info : players) {
            if (info.uuid().equals(self.uuid()) || !info.dimension().equals(self.dimension())) continue;
            class_1657 known = world.method_18470(info.uuid());
            class_742 other = known instanceof class_742 player ? player : new class_742(world, info.name(), info.uuid(), info.x(), info.y(), info.z());
            other.setPosition(info.x(), info.y(), info.z());
            seen.add(other);
        }
        world.getPlayers().retainAll(seen);
        for (class_742 player : seen) {
            if (!world.getPlayers().contains(player)) world.getPlayers().add(player);
        }
    }

    /** Every player on the server, for the world view. */
    public List<MinecraftServer.PlayerInfo> getEveryone() {
        return everyone;
    }

    public void close() {
        onClose.run();
    }

    @Override
    public void sendPacket(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }

    @Override
    public void disconnect(class_2561 reason) {
        // The reason is ignored here, unlike Fabric's client sender, which closes the connection
        // with that reason so the player sees it.
        client.execute(client::disconnect);
    }
}
