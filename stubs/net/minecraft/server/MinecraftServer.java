// Stand-in for Minecraft 1.21.1's MinecraftServer: the world's server, as the integrated server of
// single player, opened to other game instances on a loopback port as a LAN world is. It keeps the
// players and their dimensions, runs tasks on its own thread, and passes payload bytes between the
// players' clients and the receivers. Not the game's code; its connections speak a plain framed
// format (see the *Frame methods), not the game's protocol.
package net.minecraft.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final class_3324 playerManager = new class_3324();
    private final Map<String, class_3218> worlds = new ConcurrentHashMap<>();
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket serverSocket;

    public class_3324 method_3760() {
        return playerManager;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    public class_3222 addPlayer(PlayerInfo info, Consumer<byte[]> connection) {
        // A world is made for a dimension the first time a player joins it, whatever name it is
        // given, unlike the game, which creates one world for each registered dimension when the
        // server starts.
        class_3218 world = worlds.computeIfAbsent(info.dimension(), dimension -> new class_3218(this, class_5321.of(dimension)));
        class_3222 player = new class_3222(world, info.name(), info.uuid(), info.x(), info.y(), info.z(), connection);
        playerManager.method_14571().add(player);
        LOGGER.info("{} joined the game in {}", info.name(), info.dimension());
        sendPlayerList();
        return player;
    }

    public void removePlayer(class_3222 player) {
        if (playerManager.method_14571().remove(player)) {
            LOGGER.info("{} left the game", player.method_5477().getString());
            sendPlayerList();
        }
    }

    /** Tells every client who is in the world, where, and in which dimension. */
    private void sendPlayerList() {
        List<class_3222> players = playerManager.method_14571();
        byte[] frame = frame("players", out -> {
            out.writeInt(players.size());
            for (class_3222 player : players) {
                new PlayerInfo(player.method_5667(), player.method_5477().getString(), player.method_51469().method_27983().toString(),
                        player.getX(), player.getY(), player.getZ()).write(out);
            }
        });
        for (class_3222 player : players) player.sendFrame(frame);
    }

    /** A frame from a player's client; its payload is decoded and received on the server thread. */
    public void receive(class_3222 player, byte[] frame) {
        execute(() -> {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
                if (in.readUTF().equals("payload")) {
                    class_2960 id = class_2960.parse(in.readUTF());
                    ServerPlayNetworking.receive(this, player, id, in.readNBytes(in.readInt()));
                }
            } catch (Exception e) {
                LOGGER.error("Error handling a frame from {}", player.method_5477().getString(), e);
            }
        });
    }

    /** Lets other game instances join on a loopback port (0 picks a free one); returns the port. */
    public int listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread connection = new Thread(() -> serve(socket), "Server connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "Server listener");
        listener.setDaemon(true);
        listener.start();
        LOGGER.info("Started serving on {}:{}", serverSocket.getInetAddress().getHostAddress(), serverSocket.getLocalPort());
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        class_3222 player = null;
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream hello = new DataInputStream(new ByteArrayInputStream(readFrame(in)));
            if (!hello.readUTF().equals("hello")) return;
            player = addPlayer(PlayerInfo.read(hello), frame -> writeFrame(out, frame));
            while (true) receive(player, readFrame(in));
        } catch (IOException e) {
            // the connection ended
        } finally {
            if (player != null) removePlayer(player);
        }
    }

    /**
     * Only the listening socket and the task thread are shut down; open connections keep their
     * threads and the player list stays as it is, unlike the game's shutdown, which disconnects
     * every player and saves the worlds.
     */
    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        executor.shutdown();
    }

    public static byte[] payloadFrame(class_2960 id, byte[] data) {
        return frame("payload", out -> {
            out.writeUTF(id.toString());
            out.writeInt(data.length);
            out.write(data);
        });
    }

    public static byte[] helloFrame(PlayerInfo info) {
        return frame("hello", info::write);
    }

    private interface FrameBody {
        void write(DataOutputStream out) throws IOException;
    }

    /** A frame: its kind, then what the body writes. */
    private static byte[] frame(String kind, FrameBody body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(kind);
            body.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    public static void writeFrame(DataOutputStream out, byte[] frame) {
        synchronized (out) {
            try {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                LOGGER.warn("Lost a frame: {}", e.getMessage());
            }
        }
    }

    /** Who a player is and where. */
    public record PlayerInfo(UUID uuid, String name, String dimension, double x, double y, double z) {
        public void write(DataOutputStream out) throws IOException {
            out.writeLong(uuid.getMostSignificantBits());
            out.writeLong(uuid.getLeastSignificantBits());
            out.writeUTF(name);
            out.writeUTF(dimension);
            out.writeDouble(x);
            out.writeDouble(y);
            out.writeDouble(z);
        }

        public static PlayerInfo read(DataInputStream in) throws IOException {
            return new PlayerInfo(new UUID(in.readLong(), in.readLong()), in.readUTF(), in.readUTF(), in.readDouble(), in.readDouble(), in.readDouble());
        }
    }
}
