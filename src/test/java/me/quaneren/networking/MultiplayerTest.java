/*
 * Adds two server-side players, Bob 10 blocks from the test player and Carol in another dimension,
 * whose outgoing frames are captured in lists. These check which players receive play and stop
 * messages, and how the client reacts when the server relays plays and stops. Volume is worked out
 * from distance, mute and hearing distance. The payload codecs are also checked. The players join
 * once for the class; after each test, mute, hearing distance and playback are reset.
 */
package me.quaneren.networking;

import static me.quaneren.Game.CLIENT;
import static me.quaneren.Game.SERVER;
import static me.quaneren.Game.lastChat;
import static me.quaneren.Game.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.buffer.Unpooled;
import me.quaneren.Game;
import me.quaneren.music.MusicPlayer;
import me.quaneren.networking.MultiplayerMusicManager.MusicPlayPayload;
import me.quaneren.networking.MultiplayerMusicManager.MusicStopPayload;
import me.quaneren.networking.MultiplayerMusicManager.ServerMusicPlayPayload;
import me.quaneren.networking.MultiplayerMusicManager.ServerMusicStopPayload;
import me.quaneren.networking.MultiplayerMusicManager.VolumeUpdatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two more players on the test game's server: Bob 10 blocks away, Carol in the Nether. */
class MultiplayerTest {
    /**
     * Frames sent to each added player; copy-on-write lists because the server adds to them while
     * the test thread reads.
     */
    static final List<byte[]> toBob = new CopyOnWriteArrayList<>();
    static final List<byte[]> toCarol = new CopyOnWriteArrayList<>();
    static class_3222 bob;
    static class_3222 carol;

    @BeforeAll
    static void join() {
        Game.reset();
        // x 10 in the overworld puts Bob 10 blocks from the test player's side of the world; Carol
        // is in the Nether.
        bob = SERVER.addPlayer(new MinecraftServer.PlayerInfo(UUID.randomUUID(), "Bob", "minecraft:overworld", 10, 64, 0), toBob::add);
        carol = SERVER.addPlayer(new MinecraftServer.PlayerInfo(UUID.randomUUID(), "Carol", "minecraft:the_nether", 0, 64, 0), toCarol::add);
        // Waits until the client world knows Bob, so the distance-based tests can find him.
        until("Bob in the client world", () -> CLIENT.field_1687.method_18470(bob.method_5667()) != null);
    }

    @AfterAll
    static void leave() {
        SERVER.removePlayer(bob);
        SERVER.removePlayer(carol);
    }

    @AfterEach
    void stop() {
        MultiplayerMusicManager.setMuted(false);
        MultiplayerMusicManager.setHearingDistance(20);
        Game.reset();
        // Waits a further 300 ms after the reset before the next test starts.
        Game.sleep(300);
    }

    /** The payloads in frames, as "id" or null for other frames. */
    static List<String> payloadIds(List<byte[]> frames) {
        // Each frame starts with a UTF kind; only "payload" frames go on with a UTF id, and the
        // other frames map to null and are dropped.
        return frames.stream().map(frame -> {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
                return in.readUTF().equals("payload") ? in.readUTF() : null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }).filter(id -> id != null).toList();
    }

    static ServerMusicPlayPayload lastPlay(List<byte[]> frames) throws IOException {
        // Reads the last frame: the kind and id strings are skipped, then an int length, then that
        // many bytes of encoded payload.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frames.get(frames.size() - 1)));
        in.readUTF();
        in.readUTF();
        return ServerMusicPlayPayload.CODEC.decode(new class_9129(Unpooled.wrappedBuffer(in.readNBytes(in.readInt()))));
    }

    @Test
    void playGoesToTheSameDimensionAndStopToEveryone() throws Exception {
        toBob.clear();
        toCarol.clear();
        // A full path is passed, but Bob is expected to receive only the file name "alpha.wav",
        // with the sender's uuid.
        MultiplayerMusicManager.sendMusicPlayPacket("alpha.wav", MusicPlayer.MUSIC_FOLDER.resolve("alpha.wav").toString(), "1:05");
        until("Bob gets the play", () -> payloadIds(toBob).contains("quaneren:music_play"));
        assertEquals(new ServerMusicPlayPayload(Game.selfUuid(), "alpha.wav", "alpha.wav", "1:05"), lastPlay(toBob));
        MultiplayerMusicManager.sendMusicStopPacket();
        until("Carol gets the stop", () -> payloadIds(toCarol).contains("quaneren:music_stop"));
        until("Bob gets the stop", () -> payloadIds(toBob).contains("quaneren:music_stop"));
        // Carol, in another dimension, gets the stop but never the play.
        assertEquals(List.of("quaneren:music_stop"), payloadIds(toCarol));
    }

    @Test
    void receivedPlayWithTheFilePlaysAtDistanceVolume() {
        ServerPlayNetworking.send(Game.SELF, new ServerMusicPlayPayload(bob.method_5667(), "Alpha", "alpha.wav", "1:05"));
        until("chat", () -> lastChat().equals("Now playing: Alpha from Bob (1:05)"));
        until("playing", () -> MusicPlayer.isPlaying() && "Alpha".equals(MusicPlayer.getCurrentTrack().getName()));
        // Expected level is the multiplayer volume 0.75 × (1 − 9/19) ≈ 0.395 for Bob's position.
        until("distance volume", () -> Math.abs(MusicPlayer.getVolume() - 0.75f * (1 - 9 / 19f)) < 0.005f);
        MultiplayerMusicManager.setMuted(true);
        until("muted", () -> MusicPlayer.getVolume() == 0f);
        MultiplayerMusicManager.setMuted(false);
        MultiplayerMusicManager.setHearingDistance(5);
        // Bob is farther than 5 blocks, so the music falls silent without stopping.
        until("beyond hearing distance", () -> MusicPlayer.getVolume() == 0f);
        ServerPlayNetworking.send(Game.SELF, new ServerMusicStopPayload(bob.method_5667()));
        until("stopped", () -> !MusicPlayer.isPlaying());
    }

    @Test
    void aLaterPlayerTakesOverAndTheirStopEndsItAndRestoresTheVolume() {
        ServerPlayNetworking.send(Game.SELF, new ServerMusicPlayPayload(bob.method_5667(), "Alpha", "alpha.wav", "1:05"));
        until("Bob's distance volume", () -> Math.abs(MusicPlayer.getVolume() - 0.75f * (1 - 9 / 19f)) < 0.005f);
        ServerPlayNetworking.send(Game.SELF, new ServerMusicPlayPayload(carol.method_5667(), "Beta", "beta.wav", "0:03"));
        // Carol's play replaces Bob's; being in another dimension, she puts the volume at 0.
        until("Carol's track, out of sight", () -> MusicPlayer.isPlaying() && "Beta".equals(MusicPlayer.getCurrentTrack().getName()) && MusicPlayer.getVolume() == 0f);
        // Ten checks over about 0.6 s make sure Bob's distance no longer raises the volume.
        for (int i = 0; i < 10; i++, Game.sleep(60)) assertEquals(0f, MusicPlayer.getVolume(), "only Carol's distance counts");
        ServerPlayNetworking.send(Game.SELF, new ServerMusicStopPayload(carol.method_5667()));
        until("stopped", () -> !MusicPlayer.isPlaying());
        // After the stop, the volume goes back to 0.5, the level set before any relayed play.
        until("the volume from before Bob", () -> MusicPlayer.getVolume() == 0.5f);
    }

    @Test
    void receivedPlayWithoutTheFileSaysSoAndItsStopLeavesOwnMusic() {
        ServerPlayNetworking.send(Game.SELF, new ServerMusicPlayPayload(bob.method_5667(), "Gone", "gone.wav", "0:10"));
        // gone.wav is not in the music folder, so nothing plays and the chat says so.
        until("chat", () -> lastChat().equals("Cannot play 'Gone' from Bob - file not found in your music folder"));
        MusicPlayer.playTrack(MusicPlayer.getMusicTracks().get(Game.indexOf("alpha.wav")));
        ServerPlayNetworking.send(Game.SELF, new ServerMusicStopPayload(bob.method_5667()));
        long end = System.currentTimeMillis() + 300;
        // Ticks the client for 300 ms so the stop is handled. Bob's stop must not end a track the
        // player started locally.
        until("the stop handled", () -> System.currentTimeMillis() > end);
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    void disconnectingStopsPlayback() {
        MusicPlayer.playTrack(MusicPlayer.getMusicTracks().get(0));
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(CLIENT.method_1562(), CLIENT);
        // Firing the disconnect event directly must stop local playback.
        assertTrue(!MusicPlayer.isPlaying());
    }

    static <T> void roundTrip(class_9139<class_9129, T> codec, T value) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, value);
        // Encodes, copies the bytes into a fresh buffer and decodes. assertEquals then relies on
        // the payload types' equals.
        assertEquals(value, codec.decode(new class_9129(Unpooled.wrappedBuffer(buf.toByteArray()))));
    }

    @Test
    void everyPayloadCodecGivesBackWhatItWasGiven() {
        // A non-ASCII name and a file name with a space check that strings survive the codec.
        roundTrip(MusicPlayPayload.CODEC, new MusicPlayPayload("Ünïcode song", "a b.wav", "12:34"));
        roundTrip(MusicStopPayload.CODEC, new MusicStopPayload());
        roundTrip(VolumeUpdatePayload.CODEC, new VolumeUpdatePayload(0.375f));
        roundTrip(ServerMusicPlayPayload.CODEC, new ServerMusicPlayPayload(UUID.randomUUID(), "t", "f.wav", "0:01"));
        roundTrip(ServerMusicStopPayload.CODEC, new ServerMusicStopPayload(UUID.randomUUID()));
    }
}
