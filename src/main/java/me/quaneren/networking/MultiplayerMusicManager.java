package me.quaneren.networking;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.quaneren.QuaneRen;
import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class MultiplayerMusicManager {
    
    public static final class_2960 MUSIC_PLAY_PACKET_ID = class_2960.method_60655("quaneren", "music_play");
    public static final class_2960 MUSIC_STOP_PACKET_ID = class_2960.method_60655("quaneren", "music_stop");
    public static final class_2960 VOLUME_UPDATE_PACKET_ID = class_2960.method_60655("quaneren", "volume_update");
    
    private static final double MAX_DISTANCE = 20.0;
    private static final double MIN_DISTANCE = 1.0;
    
    private static float multiplayerVolume = 0.75f;
    private static int hearingDistance = 20;
    
    // Mute state
    private static boolean isMuted = false;
    
    /**
     * Keyed by the UUID of the player whose music is playing. The server handlers and the client
     * music threads both write to it, so it is a concurrent map. The music threads lock on the map
     * itself.
     */
    private static Map<UUID, TrackInfo> playingTracks = new ConcurrentHashMap<>();
    
    /** The newest music thread. An older one stops adjusting the volume once a newer one starts. */
    private static volatile Thread musicThread = null;
    
    /** The player whose track this client started last, with that track. */
    private static volatile Map.Entry<UUID, MusicTrack> playingHere = null;
    
    public static void initialize() {
        // Register payload types
        PayloadTypeRegistry.playC2S().register(MusicPlayPayload.ID, MusicPlayPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MusicStopPayload.ID, MusicStopPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VolumeUpdatePayload.ID, VolumeUpdatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ServerMusicPlayPayload.ID, ServerMusicPlayPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ServerMusicStopPayload.ID, ServerMusicStopPayload.CODEC);
        
        // Server side receivers
        ServerPlayNetworking.registerGlobalReceiver(MusicPlayPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            String trackName = payload.trackName();
            // The sender strips directories with File.getName before sending, so only a file name
            // arrives in this field.
            String fileName = payload.fileName();
            String duration = payload.duration();
            
            context.server().execute(() -> {
                broadcastMusicPlay(player, trackName, fileName, duration);
            });
        });
        
        ServerPlayNetworking.registerGlobalReceiver(MusicStopPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                broadcastMusicStop(context.player());
            });
        });
        
        ServerPlayNetworking.registerGlobalReceiver(VolumeUpdatePayload.ID, (payload, context) -> {
            float volume = payload.volume();
            
            context.server().execute(() -> {
                updatePlayerVolume(context.player(), volume);
            });
        });
        
        // Client side receivers
        ClientPlayNetworking.registerGlobalReceiver(ServerMusicPlayPayload.ID, (payload, context) -> {
            try {
                UUID playerUUID = payload.playerUuid();
                String trackName = payload.trackName();
                String fileName = payload.fileName();
                String duration = payload.duration();
                
                QuaneRen.LOGGER.info("Received music play packet: Player={}, Track={}, File={}", playerUUID, trackName, fileName);
                
                context.client().execute(() -> {
                    handleMusicPlay(playerUUID, trackName, fileName, duration);
                });
            } catch (Exception e) {
                QuaneRen.LOGGER.error("Error processing music play packet", e);
            }
        });
        
        ClientPlayNetworking.registerGlobalReceiver(ServerMusicStopPayload.ID, (payload, context) -> {
            try {
                UUID playerUUID = payload.playerUuid();
                QuaneRen.LOGGER.info("Received music stop packet: Player={}", playerUUID);
                
                context.client().execute(() -> {
                    handleMusicStop(playerUUID);
                });
            } catch (Exception e) {
                QuaneRen.LOGGER.error("Error processing music stop packet", e);
            }
        });
    }
    
    private static void broadcastMusicPlay(class_3222 player, String trackName, String fileName, String duration) {
        UUID playerUuid = player.method_5667();
        
        try {
            QuaneRen.LOGGER.info("Broadcasting music '{}' from player {} to all players in dimension", 
                    trackName, player.method_5477().getString());
            
            // Create a server-to-client payload
            ServerMusicPlayPayload payload = new ServerMusicPlayPayload(playerUuid, trackName, fileName, duration);
            
            // Send to all other players in the same dimension
            for (class_3222 otherPlayer : player.method_5682().method_3760().method_14571()) {
                // Only players in the same dimension get the play packet. How loud it is depends
                // on distance, which each receiving client works out for itself.
                if (player != otherPlayer && isWithinRange(player, otherPlayer)) {
                    QuaneRen.LOGGER.info("Sending music packet to player: {}", otherPlayer.method_5477().getString());
                    ServerPlayNetworking.send(otherPlayer, payload);
                }
            }
            
            // The server records the track after sending, whether or not any player was in range.
            playingTracks.put(playerUuid, new TrackInfo(trackName, fileName, duration));
        } catch (Exception e) {
            QuaneRen.LOGGER.error("Error broadcasting music play packet", e);
        }
    }
    
    private static void broadcastMusicStop(class_3222 player) {
        UUID playerUuid = player.method_5667();
        
        try {
            QuaneRen.LOGGER.info("Broadcasting music stop from player {}", player.method_5477().getString());
            
            // Send to all other players
            for (class_3222 otherPlayer : player.method_5682().method_3760().method_14571()) {
                // Unlike play, stop goes to every other player regardless of dimension. A listener
                // who has changed dimension still has their playback ended.
                if (player != otherPlayer) {
                    QuaneRen.LOGGER.info("Sending music stop packet to player: {}", otherPlayer.method_5477().getString());
                    ServerPlayNetworking.send(otherPlayer, new ServerMusicStopPayload(playerUuid));
                }
            }
            
            synchronized(playingTracks) {
                playingTracks.remove(playerUuid);
            }
        } catch (Exception e) {
            QuaneRen.LOGGER.error("Error broadcasting music stop packet", e);
        }
    }
    
    private static void updatePlayerVolume(class_3222 player, float volume) {
        // Volume updates are ignored on the server
    }
    
    @Environment(EnvType.CLIENT)
    private static void handleMusicPlay(UUID playerUUID, String trackName, String fileName, String duration) {
        class_310 client = class_310.method_1551();
        // Packets that arrive while there is no local player or world are dropped.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        
        QuaneRen.LOGGER.info("Received music play request: Player={}, Track={}, File={}", playerUUID, trackName, fileName);
        
        // Skip if it's your own music
        if (playerUUID.equals(client.field_1724.method_5667())) {
            QuaneRen.LOGGER.info("Ignoring own music play request");
            return;
        }
        
        // Stop any currently playing music
        MusicPlayer.stop();
        
        // Try to find the player by UUID
        class_1657 sourcePlayer = client.field_1687.method_18470(playerUUID);
        
        // The source player may be outside the loaded world. Playback still goes ahead, and the
        // volume loop then treats them as out of range.
        if (sourcePlayer == null) {
            QuaneRen.LOGGER.warn("Cannot find player with UUID: {}. Will still attempt to play music.", playerUUID);
        } else {
            QuaneRen.LOGGER.info("Found source player: {}", sourcePlayer.method_5477().getString());
        }
        
        // Start a music thread to handle playback and distance changes
        Thread previousThread = musicThread;
        musicThread = new Thread(() -> {
            // The previous music thread ends first and restores the volume it changed
            try {
                if (previousThread != null) previousThread.join();
            } catch (InterruptedException e) {
                return;
            }
            // Store the music volume before we start modifying it
            float originalVolume = MusicPlayer.getVolume();
            
            try {
                // Look for the track file in local music folder with the exact same filename
                Path musicFolder = MusicPlayer.MUSIC_FOLDER.toAbsolutePath().normalize();
                // Resolving and then normalizing collapses any ".." parts in the received name. A
                // name that leaves the music folder, or an absolute one, fails the startsWith
                // check below. A name that resolves to the folder itself is rejected by the equals
                // check.
                Path musicPath = musicFolder.resolve(fileName).normalize();
                boolean inMusicFolder = musicPath.startsWith(musicFolder) && !musicPath.equals(musicFolder);
                File localMusicFile = musicPath.toFile();
                
                QuaneRen.LOGGER.info("Looking for music file at: {}", localMusicFile.getAbsolutePath());
                
                if (inMusicFolder && localMusicFile.exists()) {
                    QuaneRen.LOGGER.info("Music file found, preparing to play");
                    
                    // Create a new track with the found file
                    MusicTrack track = new MusicTrack(
                        trackName,
                        localMusicFile.getAbsolutePath(),
                        duration
                    );
                    
                    // This is recorded only once the file is confirmed present, so a missing file
                    // never leaves an entry behind.
                    synchronized(playingTracks) {
                        playingTracks.put(playerUUID, new TrackInfo(trackName, fileName, duration));
                    }
                    
                    // Notify in chat that we're playing the track
                    client.execute(() -> {
                        if (client.field_1724 != null) {
                            String playerName = sourcePlayer != null ? sourcePlayer.method_5477().getString() : "Unknown Player";
                            client.field_1724.method_7353(
                                class_2561.method_43470("Now playing: " + trackName + " from " + playerName + " (" + duration + ")")
                                    .method_27692(class_124.field_1060),
                                false
                            );
                        }
                    });
                    
                    // Start playback
                    MusicPlayer.playTrack(track);
                    playingHere = Map.entry(playerUUID, track);
                    QuaneRen.LOGGER.info("Started playing track: {}", trackName);
                    
                    // Adjust the volume by distance while this track plays and no newer music thread
                    // has started
                    while (MusicPlayer.isPlaying() && MusicPlayer.getCurrentTrack() == track && musicThread == Thread.currentThread()) {
                        try {
                            if (client.field_1724 != null && client.field_1687 != null) {
                                // Look up the source player's current position
                                class_1657 currentSourcePlayer = client.field_1687.method_18470(playerUUID);
                                
                                // Calculate the actual squared distance or use a large value if player not found
                                double squaredDistance = currentSourcePlayer != null ? 
                                    client.field_1724.method_5858(currentSourcePlayer) : 
                                    400.0; // Large distance value when player not found (will result in 0 volume)
                                
                                // Calculate volume based on distance
                                float effectiveVolume = calculateEffectiveVolume(squaredDistance);
                                
                                // Apply volume to music player
                                MusicPlayer.setVolume(effectiveVolume);
                                
                                // Check every 200ms for volume updates
                                Thread.sleep(200);
                            } else {
                                // Leaving the world ends volume tracking. The volume is then
                                // restored and the entry is removed below.
                                break;
                            }
                        } catch (Exception e) {
                            QuaneRen.LOGGER.error("Error updating music volume", e);
                        }
                    }
                    
                    // Restore original volume when done
                    MusicPlayer.setVolume(originalVolume);
                    synchronized(playingTracks) {
                        playingTracks.remove(playerUUID);
                    }
                } else {
                    // File not found locally
                    QuaneRen.LOGGER.warn("Cannot play multiplayer track '{}' - file not found", fileName);
                    client.execute(() -> {
                        if (client.field_1724 != null) {
                            String playerName = sourcePlayer != null ? sourcePlayer.method_5477().getString() : "Unknown Player";
                            client.field_1724.method_7353(
                                class_2561.method_43470("Cannot play '" + trackName + "' from " + 
                                    playerName + " - file not found in your music folder")
                                    .method_27692(class_124.field_1061),
                                false
                            );
                        }
                    });
                }
            } catch (Exception e) {
                QuaneRen.LOGGER.error("Error in multiplayer music handling", e);
            }
        });
        
        // A daemon thread so an unfinished track does not keep the process alive on exit.
        musicThread.setDaemon(true);
        musicThread.start();
    }
    
    // Calculate effective volume based on distance
    @Environment(EnvType.CLIENT)
    private static float calculateEffectiveVolume(double squaredDistance) {
        // If muted, return 0 volume
        if (isMuted) {
            return 0.0f;
        }
        
        // Calculate linear distance for more predictable volume scaling
        double distance = Math.sqrt(squaredDistance);
        float volumeFactor = 1.0f;
        
        if (distance > 1.0) { // Only reduce volume once beyond 1 block distance
            // When hearingDistance is 1, any distance past 1.0 lands here, so the division by
            // hearingDistance - 1 below is never reached with a zero divisor.
            if (distance >= hearingDistance) {
                // Beyond max distance - no sound
                volumeFactor = 0.0f;
            } else {
                // Linear volume falloff based on distance
                volumeFactor = 1.0f - (float)((distance - 1.0) / (hearingDistance - 1.0));
            }
        }
        
        // Apply multiplayer volume setting and volume factor (but not if muted, which is already handled above)
        return multiplayerVolume * volumeFactor;
    }
    
    /**
     * This uses the fixed MIN_DISTANCE and MAX_DISTANCE rather than hearingDistance. For example,
     * 10 blocks gives 1 - 9/19 ≈ 0.526.
     */
    @Environment(EnvType.CLIENT)
    private static double calculateVolumeFactor(double squaredDistance) {
        double distance = Math.sqrt(squaredDistance);
        
        if (distance <= MIN_DISTANCE) {
            return 1.0; // Full volume up close
        } else if (distance >= MAX_DISTANCE) {
            return 0.0; // No volume at max distance
        } else {
            // Linear scaling between min and max distance
            return 1.0 - ((distance - MIN_DISTANCE) / (MAX_DISTANCE - MIN_DISTANCE));
        }
    }
    
    @Environment(EnvType.CLIENT)
    private static void handleMusicStop(UUID playerUUID) {
        // The entry is removed first, and local playback stops only if the current track is the one
        // this client started for that player.
        playingTracks.remove(playerUUID);
        
        Map.Entry<UUID, MusicTrack> here = playingHere;
        if (here != null && here.getKey().equals(playerUUID) && here.getValue() == MusicPlayer.getCurrentTrack()) {
            MusicPlayer.stop();
        }
    }
    
    /**
     * Only the values returned by method_27983 are compared, by reference. No positional distance
     * is checked on the server.
     */
    private static boolean isWithinRange(class_3222 player1, class_3222 player2) {
        if (player1.method_51469().method_27983() != player2.method_51469().method_27983()) {
            return false;
        }
        
        return true;
    }
    
    // Send music play packet from client to server
    @Environment(EnvType.CLIENT)
    public static void sendMusicPlayPacket(String trackName, String trackPath, String duration) {
        // Nothing is sent when method_1562 returns null.
        if (class_310.method_1551().method_1562() != null) {
            // Extract just the filename from the path
            String fileName = new File(trackPath).getName();
            ClientPlayNetworking.send(new MusicPlayPayload(trackName, fileName, duration));
        }
    }
    
    // Send music stop packet from client to server
    @Environment(EnvType.CLIENT)
    public static void sendMusicStopPacket() {
        if (class_310.method_1551().method_1562() != null) {
            ClientPlayNetworking.send(new MusicStopPayload());
        }
    }
    
    // Send volume update packet from client to server
    @Environment(EnvType.CLIENT)
    public static void sendVolumeUpdatePacket(float volume) {
        if (class_310.method_1551().method_1562() != null) {
            ClientPlayNetworking.send(new VolumeUpdatePayload(volume));
        }
    }
    
    // Get the current multiplayer volume setting
    public static float getMultiplayerVolume() {
        // If muted, return 0, otherwise return the normal volume
        return isMuted ? 0.0f : multiplayerVolume;
    }
    
    // Get the raw multiplayer volume setting (ignoring mute state)
    public static float getRawMultiplayerVolume() {
        return multiplayerVolume;
    }
    
    // Set the multiplayer volume
    public static void setMultiplayerVolume(float volume) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        multiplayerVolume = Math.max(0.0f, Math.min(1.0f, volume));
        
        // Update server about volume change
        class_310 client = class_310.method_1551();
        if (client != null && client.method_1562() != null) {
            // The server handler for this packet discards the value.
            sendVolumeUpdatePacket(getMultiplayerVolume()); // Send effective volume (could be 0 if muted)
        }
    }
    
    // Get mute state
    public static boolean isMuted() {
        return isMuted;
    }
    
    // Set mute state
    public static void setMuted(boolean muted) {
        isMuted = muted;
        
        // Update server about volume/mute change
        class_310 client = class_310.method_1551();
        if (client != null && client.method_1562() != null) {
            sendVolumeUpdatePacket(getMultiplayerVolume()); // Send effective volume (could be 0 if muted)
        }
    }
    
    // Toggle mute state
    public static void toggleMute() {
        setMuted(!isMuted);
    }
    
    // Get all players currently playing music
    public static Map<UUID, TrackInfo> getPlayingTracks() {
        // Callers get a copy, so changing it does not affect tracking. TrackInfo fields are final.
        return new HashMap<>(playingTracks);
    }
    
    // Track information
    public static class TrackInfo {
        private final String name;
        private final String fileName;
        private final String duration;
        
        public TrackInfo(String name, String fileName, String duration) {
            this.name = name;
            this.fileName = fileName;
            this.duration = duration;
        }
        
        public String getName() {
            return name;
        }
        
        public String getFileName() {
            return fileName;
        }
        
        public String getDuration() {
            return duration;
        }
    }
    
    // Get hearing distance
    public static int getHearingDistance() {
        return hearingDistance;
    }
    
    // Set hearing distance
    public static void setHearingDistance(int distance) {
        // Clamped to 1..20. The upper bound matches the 400.0 squared-distance value used when the
        // source player cannot be found.
        hearingDistance = Math.max(1, Math.min(20, distance));
    }
    
    // Client-to-server packet records
    public record MusicPlayPayload(String trackName, String fileName, String duration) implements class_8710 {
        public static final class_8710.class_9154<MusicPlayPayload> ID = new class_8710.class_9154<>(MUSIC_PLAY_PACKET_ID);
        
        /**
         * The read order in the decoder must match the write order: name, file, duration.
         */
        public static final class_9139<class_9129, MusicPlayPayload> CODEC = 
            class_9139.method_56438((payload, buf) -> {
                buf.method_10814(payload.trackName());
                buf.method_10814(payload.fileName());
                buf.method_10814(payload.duration());
            }, buf -> new MusicPlayPayload(
                buf.method_19772(),
                buf.method_19772(),
                buf.method_19772()
            ));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    public record MusicStopPayload() implements class_8710 {
        public static final class_8710.class_9154<MusicStopPayload> ID = new class_8710.class_9154<>(MUSIC_STOP_PACKET_ID);
        
        public static final class_9139<class_9129, MusicStopPayload> CODEC = 
            class_9139.method_56431(new MusicStopPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    public record VolumeUpdatePayload(float volume) implements class_8710 {
        public static final class_8710.class_9154<VolumeUpdatePayload> ID = new class_8710.class_9154<>(VOLUME_UPDATE_PACKET_ID);
        
        public static final class_9139<class_9129, VolumeUpdatePayload> CODEC = 
            class_9139.method_56438((payload, buf) -> {
                // Written with method_52941 and read with readFloat. The two must stay in the same
                // float format.
                buf.method_52941(payload.volume);
            }, buf -> new VolumeUpdatePayload(buf.readFloat()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    // Server-to-client packet records
    public record ServerMusicPlayPayload(UUID playerUuid, String trackName, String fileName, String duration) implements class_8710 {
        /**
         * Shares its id with MusicPlayPayload. The two are registered in the S2C and C2S
         * registries respectively, so each direction decodes with its own codec.
         */
        public static final class_8710.class_9154<ServerMusicPlayPayload> ID = new class_8710.class_9154<>(MUSIC_PLAY_PACKET_ID);
        
        public static final class_9139<class_9129, ServerMusicPlayPayload> CODEC = 
            class_9139.method_56438((payload, buf) -> {
                try {
                    buf.method_10797(payload.playerUuid());
                    buf.method_10814(payload.trackName());
                    buf.method_10814(payload.fileName());
                    buf.method_10814(payload.duration());
                    QuaneRen.LOGGER.info("Encoded music play payload: {}, {}, {}", 
                        payload.playerUuid(), payload.trackName(), payload.fileName());
                } catch (Exception e) {
                    QuaneRen.LOGGER.error("Error encoding ServerMusicPlayPayload", e);
                }
            }, buf -> {
                // Decode errors are logged and swallowed, so the client handler always receives a
                // payload.
                try {
                    UUID uuid = buf.method_10790();
                    String trackName = buf.method_19772();
                    String fileName = buf.method_19772();
                    String duration = buf.method_19772();
                    QuaneRen.LOGGER.info("Decoded music play payload: {}, {}, {}", uuid, trackName, fileName);
                    return new ServerMusicPlayPayload(uuid, trackName, fileName, duration);
                } catch (Exception e) {
                    QuaneRen.LOGGER.error("Error decoding ServerMusicPlayPayload", e);
                    return new ServerMusicPlayPayload(new UUID(0, 0), "error", "error", "0:00");
                }
            });

        @Override
        public class_8710.class_9154<?> method_56479() {
            return ID;
        }
    }
    
    public record ServerMusicStopPayload(UUID playerUuid) implements class_8710 {
        public static final class_8710.class_9154<ServerMusicStopPayload> ID = new class_8710.class_9154<>(MUSIC_STOP_PACKET_ID);
        
        public static final class_9139<class_9129, ServerMusicStopPayload> CODEC = 
            class_9139.method_56438((payload, buf) -> {
                buf.method_10797(payload.playerUuid());
            }, buf -> new ServerMusicStopPayload(buf.method_10790()));

        @Override
        public class_8710.class_9154<?> method_56479() {
            return ID;
        }
    }
}
