package me.quaneren.sickarch.gui;

import java.awt.Desktop;
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import me.quaneren.sickarch.QuaneRen;
import me.quaneren.music.MusicTrack;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public class MusicPlayerScreen extends class_437 {
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 20;
    
    private TrackListWidget trackListWidget;
    private class_4185 stopButton;
    private class_4185 openFolderButton;
    
    // Test button properties
    private static final int TEST_BUTTON_X = 10;
    private static final int TEST_BUTTON_Y = 10;
    private static final int TEST_BUTTON_WIDTH = 80;
    private static final int TEST_BUTTON_HEIGHT = 20;
    private boolean showTestInfo = false;
    private long testInfoStartTime = 0;
    private static final long TEST_INFO_DURATION = 3000; // Show test info for 3 seconds
    
    // Volume control
    private int volumeSliderX;
    private int volumeSliderY;
    private int volumeSliderWidth = 200;
    private int volumeSliderHeight = 20;
    private int volumeHandleX;
    private boolean isDraggingVolume = false;
    private float volumeLevel = 1.0f; // Default volume level
    
    public MusicPlayerScreen() {
        super(class_2561.method_43470("Custom Music Player"));
    }
    
    @Override
    protected void method_25426() {
        QuaneRen.LOGGER.info("Initializing MusicPlayerScreen with dimensions: " + field_22789 + "x" + field_22790);
        
        // Refresh tracks when the screen is opened
        QuaneRen.musicManager.refreshTracks();
        
        // Get the current volume level
        if (QuaneRen.musicManager != null) {
            volumeLevel = QuaneRen.musicManager.getVolumeLevel();
        }
        
        // Calculate proper dimensions for the track list
        int trackListTop = 30;  // Top margin
        // Bottom bands are offsets from the screen height. With a height of 240, the list ends at
        // 125, the instruction sits at 130, the volume text at 145, the slider at 160, the button
        // row at 195 and Close at 218.
        int trackListHeight = field_22790 - 145;     // Leave room at the bottom for the buttons and volume slider
        int itemHeight = 24;    // Entry height
        
        // Create the track list widget with proper dimensions
        trackListWidget = new TrackListWidget(field_22787, field_22789 - 20, trackListHeight, trackListTop, itemHeight);
        method_25429(trackListWidget);
        method_48265(trackListWidget);
        
        QuaneRen.LOGGER.info("Track list widget created with width: " + (field_22789 - 20) + ", height: " + trackListHeight + ", top: " + trackListTop);
        
        // Stop Music Button (left side)
        int centerX = field_22789 / 2;
        // The two buttons sit 5 px either side of the centre. With a width of 320, Stop spans
        // 35..155 and the folder button spans 165..285.
        int buttonY = field_22790 - 45;
        this.stopButton = class_4185.method_46430(class_2561.method_43470("Stop Music"), button -> {
            QuaneRen.musicManager.stopMusic();
            // This is the same call the track entry makes after starting playback, so stopping and
            // playing refresh the screen the same way.
            this.method_25423(field_22787, field_22789, field_22790);
        })
        .method_46434(centerX - BUTTON_WIDTH - 5, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
        .method_46431();
        
        this.method_37063(stopButton);
        
        // Open Music Folder Button (right side)
        this.openFolderButton = class_4185.method_46430(class_2561.method_43470("Open Music Folder"), button -> {
            openMusicFolder();
        })
        .method_46434(centerX + 5, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
        .method_46431();
        
        this.method_37063(openFolderButton);
        
        // Close Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), button -> {
            field_22787.method_1507(null);
        })
        .method_46434(field_22789 / 2 - 100, field_22790 - 22, 200, BUTTON_HEIGHT)
        .method_46431());
        
        // Setup volume slider
        this.volumeSliderX = field_22789 / 2 - volumeSliderWidth / 2;
        this.volumeSliderY = field_22790 - 80;
        // The handle position is derived from the level. With a width of 320 the slider starts at
        // x 60, and a level of 0.5 puts the handle at 160.
        this.volumeHandleX = volumeSliderX + (int)(volumeLevel * volumeSliderWidth);
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw a dark background to make our UI more visible
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF111111);
        
        field_22787.method_22683().method_4495();
        
        super.method_25394(context, mouseX, mouseY, delta);
        
        // The list is drawn before the banner at y 40, which lies over its band from y 30.
        trackListWidget.method_25394(context, mouseX, mouseY, delta);
        
        // Draw test button - make it more noticeable
        context.method_25294(TEST_BUTTON_X, TEST_BUTTON_Y, 
                          TEST_BUTTON_X + TEST_BUTTON_WIDTH, TEST_BUTTON_Y + TEST_BUTTON_HEIGHT, 
                          0xFF404040); // Dark gray background
        context.method_49601(TEST_BUTTON_X, TEST_BUTTON_Y, 
                           TEST_BUTTON_WIDTH, TEST_BUTTON_HEIGHT, 
                           0xFFAAAAAA); // Light gray border
        context.method_51433(this.field_22793, "Test Audio", 
                          TEST_BUTTON_X + 5, TEST_BUTTON_Y + 4, 
                          0xFFFFFF, false);
        
        // Show test info if needed
        if (showTestInfo && System.currentTimeMillis() - testInfoStartTime < TEST_INFO_DURATION) {
            String message = "Running audio test... Check logs for details.";
            int textWidth = this.field_22793.method_1727(message);
            int x = this.field_22789 / 2 - textWidth / 2;
            int y = TEST_BUTTON_Y + 30;
            
            context.method_25294(x - 5, y - 2, x + textWidth + 5, y + 12, 0xFF202020); // Background
            context.method_51433(this.field_22793, message, x, y, 0xFF00FF00, false); // Green text
        } else if (showTestInfo) {
            // The flag is cleared on the first frame after expiry, so no separate timer is needed.
            showTestInfo = false;
        }
        
        // Draw title
        int titleX = this.field_22789 / 2; // Center the title
        context.method_27534(this.field_22793, this.field_22785, titleX, 10, 0xFFFFFF);
        
        // Draw instruction text
        String instruction = "Press M to open this menu (configurable in Controls)";
        context.method_25300(this.field_22793, instruction, titleX, this.field_22790 - 110, 0xAAAAAA);
        
        // Draw volume slider background
        context.method_25294(volumeSliderX, volumeSliderY, volumeSliderX + volumeSliderWidth, volumeSliderY + volumeSliderHeight, 0xFF404040); // Dark gray background
        context.method_49601(volumeSliderX, volumeSliderY, volumeSliderWidth, volumeSliderHeight, 0xFFAAAAAA); // Light gray border
        
        // Draw filled portion of volume slider
        context.method_25294(volumeSliderX, volumeSliderY, volumeHandleX, volumeSliderY + volumeSliderHeight, 0xFF00FF00); // Green fill
        
        // Draw volume handle
        context.method_25294(volumeHandleX - 5, volumeSliderY - 5, volumeHandleX + 5, volumeSliderY + volumeSliderHeight + 5, 0xFFFFFFFF); // White handle
        
        // Draw volume text
        String volumeText = "Volume: " + Math.round(volumeLevel * 100) + "%";
        context.method_25300(this.field_22793, volumeText, this.field_22789 / 2, volumeSliderY - 15, 0xFFFFFF);
    }
    
    private void openMusicFolder() {
        String folderPath = QuaneRen.musicManager.getMusicDirectoryPath();
        QuaneRen.LOGGER.info("Opening music folder: " + folderPath);
        
        try {
            // Ensure the directory exists
            File musicFolder = new File(folderPath);
            if (!musicFolder.exists()) {
                // A failed mkdirs returns instead of throwing, so no launch happens and the
                // Desktop fallback below is not tried.
                if (!musicFolder.mkdirs()) {
                    QuaneRen.LOGGER.error("Failed to create music folder: " + folderPath);
                    return;
                }
                QuaneRen.LOGGER.info("Created missing music folder: " + folderPath);
            }
            
            // Use different approaches depending on the OS
            String os = System.getProperty("os.name").toLowerCase();
            ProcessBuilder processBuilder;
            
            // Matching uses lower-case substrings of os.name. Windows is tested first; anything
            // matching neither branch is treated as Linux/Unix.
            if (os.contains("win")) {
                // Windows - use explorer with full path
                processBuilder = new ProcessBuilder("explorer.exe", folderPath);
            } else if (os.contains("mac")) {
                // MacOS
                processBuilder = new ProcessBuilder("open", folderPath);
            } else {
                // Linux/Unix
                processBuilder = new ProcessBuilder("xdg-open", folderPath);
            }
            
            // start() does not wait for the launched command. Success here means only that the
            // process was started, and its exit status is never checked.
            processBuilder.start();
            QuaneRen.LOGGER.info("Successfully opened music folder");
        } catch (Exception e) {
            QuaneRen.LOGGER.error("Failed to open music folder: " + e.getMessage(), e);
            
            // Alternative approach if the first one fails
            try {
                // The fallback runs only if the launch above threw. When Desktop is not supported
                // it does nothing and logs nothing further.
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(new File(folderPath));
                }
            } catch (Exception ex) {
                QuaneRen.LOGGER.error("Fallback method also failed: " + ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Both edges are inclusive, so the hit area is width + 1 pixels wide. With x 60 and width 200,
     * points 60 through 260 count.
     */
    private boolean isPointInRect(double px, double py, int x, int y, int width, int height) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Check if volume slider was clicked
        if (isPointInRect(mouseX, mouseY, volumeSliderX, volumeSliderY, volumeSliderWidth, volumeSliderHeight)) {
            isDraggingVolume = true;
            // A click moves the volume straight to the clicked position, not just to the handle.
            updateVolumeFromMouse(mouseX);
            return true;
        }
        
        // Check if test button was clicked
        if (isPointInRect(mouseX, mouseY, TEST_BUTTON_X, TEST_BUTTON_Y, TEST_BUTTON_WIDTH, TEST_BUTTON_HEIGHT)) {
            showTestInfo = true;
            testInfoStartTime = System.currentTimeMillis();
            QuaneRen.LOGGER.info("Test button clicked at: " + mouseX + ", " + mouseY);
            
            // Add direct test of audio system initialization
            try {
                // The mixer count is only logged. The test goes ahead even when no mixers are
                // reported.
                Mixer.Info[] mixers = AudioSystem.getMixerInfo();
                QuaneRen.LOGGER.info("Java Sound System available: " + (mixers.length > 0));
                
                if (QuaneRen.musicManager != null) {
                    QuaneRen.LOGGER.info("Starting audio playback test through music manager");
                    QuaneRen.musicManager.testAudioPlayback();
                } else {
                    QuaneRen.LOGGER.error("Music manager is not initialized!");
                }
            } catch (Exception e) {
                QuaneRen.LOGGER.error("Error during audio test: " + e.getMessage(), e);
            }
            
            return true;
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Dragging is cleared on every release, including releases from presses that began
        // elsewhere, and the event is still passed on.
        isDraggingVolume = false;
        return super.method_25406(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // While dragging, only the x position counts. The pointer may leave the bar vertically or
        // horizontally, and the clamp in updateVolumeFromMouse keeps the level within 0..1.
        if (isDraggingVolume) {
            updateVolumeFromMouse(mouseX);
            return true;
        }
        
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }
    
    private void updateVolumeFromMouse(double mouseX) {
        // Calculate volume level (0.0 to 1.0) from mouse position
        this.volumeLevel = Math.max(0.0f, Math.min(1.0f, (float)(mouseX - volumeSliderX) / volumeSliderWidth));
        this.volumeHandleX = volumeSliderX + (int)(volumeLevel * volumeSliderWidth);
        
        // Update music volume
        if (QuaneRen.musicManager != null) {
            // The manager receives every drag step, not only the final value on release.
            QuaneRen.musicManager.setVolumeLevel(volumeLevel);
        }
    }
    
    // Inner class for the track list
    private class TrackListWidget extends class_4280<TrackListWidget.MusicTrackEntry> {
        
        public TrackListWidget(class_310 client, int width, int height, int top, int itemHeight) {
            super(client, width, height, top, itemHeight);
            
            // Add all available tracks to the list
            QuaneRen.LOGGER.info("Creating track list widget with " + 
                QuaneRen.musicManager.getAvailableTracks().size() + " tracks");
                
            // Log dimensions to help debug
            QuaneRen.LOGGER.info("Track list widget dimensions - width: " + width + 
                ", height: " + height + ", top: " + top);
            
            // Entries are built once, from the list the screen refreshed just before creating this
            // widget. Files added later appear only after the screen is initialized again.
            for (MusicTrack track : QuaneRen.musicManager.getAvailableTracks()) {
                QuaneRen.LOGGER.info("Adding track to list: " + track.getName());
                this.method_25321(new MusicTrackEntry(track));
            }
        }
        
        @Override
        public int method_25322() {
            return this.field_22758 - 30;
        }
        
        public int getScrollbarPositionX() {
            return this.field_22758 - 10;
        }
        
        protected void renderHeader(class_332 context, int x, int y, int entryWidth, int entryHeight) {
            // No header needed
        }
        
        @Nullable
        public class_364 method_25399() {
            return super.method_25336();
        }
        
        public class MusicTrackEntry extends class_4280.class_4281<MusicTrackEntry> {
            private final MusicTrack track;
            private int playButtonX;
            private int playButtonY;
            private int playButtonWidth = 60;
            private int playButtonHeight = 20;
            private boolean isHoveringPlayButton;
            
            public MusicTrackEntry(MusicTrack track) {
                this.track = track;
                QuaneRen.LOGGER.info("Created track entry: " + track.getName());
            }
            
            @Override
            public class_2561 method_37006() {
                return class_2561.method_43470(track.getName());
            }
            
            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                try {
                    QuaneRen.LOGGER.info("Track file path: " + track.getFilePath());
                    File trackFile = new File(track.getFilePath());
                    QuaneRen.LOGGER.info("Track file exists: " + trackFile.exists());
                    QuaneRen.LOGGER.info("Track file readable: " + trackFile.canRead());
                    QuaneRen.LOGGER.info("Track file size: " + trackFile.length() + " bytes");
                    
                    // Check if music manager is initialized
                    if (QuaneRen.musicManager == null) {
                        QuaneRen.LOGGER.error("Music manager is not initialized!");
                        return false;
                    }
                    
                    // Refresh available tracks before trying to play
                    QuaneRen.LOGGER.info("Refreshing tracks before playback attempt");
                    // The refresh does not replace this entry's track. The MusicTrack captured at
                    // construction is what gets played, and the rows of this widget stay as they
                    // were built.
                    QuaneRen.musicManager.refreshTracks();
                    
                    // Check if Java Sound system is working
                    QuaneRen.LOGGER.info("Checking Java Sound capabilities");
                    try {
                        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
                        QuaneRen.LOGGER.info("Available mixers: " + mixers.length);
                        for (Mixer.Info mixer : mixers) {
                            QuaneRen.LOGGER.info("Mixer: " + mixer.getName());
                        }
                    } catch (Exception e) {
                        QuaneRen.LOGGER.error("Failed to access audio mixers: " + e.getMessage());
                    }
                    
                    QuaneRen.LOGGER.info("Attempting to play track through music manager");
                    QuaneRen.musicManager.playMusic(track);
                    
                    // Verify if music is actually playing after attempt
                    QuaneRen.LOGGER.info("Music manager isPlaying: " + QuaneRen.musicManager.isPlaying());
                    QuaneRen.LOGGER.info("Currently playing track: " + 
                        (QuaneRen.musicManager.getCurrentlyPlaying() != null ? 
                         QuaneRen.musicManager.getCurrentlyPlaying().getName() : "null"));
                    
                    // Force a screen update to show the "PLAYING" indicator
                    class_310 client = class_310.method_1551();
                    // The refresh runs only if this screen is still the one showing. Like the stop
                    // button, it passes the current size so the layout is recomputed for the same
                    // window.
                    if (client.field_1755 instanceof MusicPlayerScreen) {
                        client.field_1755.method_25423(client, client.method_22683().method_4486(), client.method_22683().method_4502());
                    }
                    
                    return true;
                } catch (Exception e) {
                    QuaneRen.LOGGER.error("Failed to play track: " + track.getName(), e);
                    // Returning false on failure lets the click fall through as unhandled.
                    return false;
                }
            }
            
            @Override
            public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
                class_310 client = class_310.method_1551();
                class_327 font = client.field_1772;
                
                // Check if this track is currently playing
                boolean isPlaying = QuaneRen.musicManager.getCurrentlyPlaying() != null && 
                                   QuaneRen.musicManager.getCurrentlyPlaying().getName().equals(track.getName());
                
                // Draw black background for better contrast
                context.method_25294(x, y, x + entryWidth, y + entryHeight, 0xFF000000); // Pure black
                
                // Different background colors based on state
                if (isPlaying) {
                    // Playing track - light red background to indicate it's active
                    context.method_25294(x, y, x + entryWidth, y + entryHeight, 0xCCFF5555); // Light red with transparency
                } else if (hovered) {
                    // Hovered but not playing - light gray background
                    context.method_25294(x, y, x + entryWidth, y + entryHeight, 0xCCAAAAAA); // Light gray with transparency
                } else {
                    // Default background - dark gray with transparency
                    context.method_25294(x, y, x + entryWidth, y + entryHeight, 0x99444444); // Dark gray with more transparency
                }
                
                // Draw a white border around the entry
                context.method_49601(x, y, entryWidth, entryHeight, 0xFFFFFFFF);
                
                // Draw track name with white text for better visibility
                int textColor = 0xFFFFFF; // Pure white
                // The name is centred vertically using integer division. With a 24 px row and a
                // field_2000 of 9, text starts 7 px below the row top.
                int textY = y + (entryHeight - font.field_2000) / 2;
                context.method_51433(font, track.getName(), x + 5, textY, textColor, true);
                
                // Draw duration
                String duration = track.getFormattedDuration();
                // The duration is right-aligned with a 5 px margin. When the play button is shown,
                // it is drawn later over this area.
                int durationX = x + entryWidth - font.method_1727(duration) - 5;
                context.method_51433(font, duration, durationX, textY, 0xFFFFFF, true);
                
                // Only draw play button if not currently playing
                if (hovered && !isPlaying) {
                    // Draw play button - position it near the right side
                    playButtonX = x + entryWidth - playButtonWidth - 10;
                    // With a 24 px row and a 20 px button, the button sits 2 px below the row top.
                    playButtonY = y + (entryHeight - playButtonHeight) / 2;
                    
                    // Inclusive on both edges, matching isPointInRect in the screen.
                    isHoveringPlayButton = mouseX >= playButtonX && mouseX <= (playButtonX + playButtonWidth) && 
                                          mouseY >= playButtonY && mouseY <= (playButtonY + playButtonHeight);
                    
                    int buttonColor = isHoveringPlayButton ? 0xFF4CAF50 : 0xFF2E7D32; // Green / darker green
                    context.method_25294(playButtonX, playButtonY, playButtonX + playButtonWidth, playButtonY + playButtonHeight, buttonColor);
                    context.method_49601(playButtonX, playButtonY, playButtonWidth, playButtonHeight, 0xFFFFFFFF);
                    
                    String playText = "▶ Play";
                    context.method_25300(font, playText, playButtonX + playButtonWidth / 2, playButtonY + (playButtonHeight - font.field_2000) / 2, 0xFFFFFF);
                }
                
                // Enhanced "PLAYING" indicator if this track is playing
                if (isPlaying) {
                    String playingText = "▶ PLAYING";
                    int playingTextWidth = font.method_1727(playingText);
                    
                    // Position the indicator at the bottom edge of the entry
                    int playingY = y + entryHeight - font.field_2000 - 3; // Near bottom with padding
                    
                    // It starts after the track name, which it would otherwise cover
                    int playingX = x + font.method_1727(track.getName()) + 20;
                    
                    // Draw a semi-transparent background for the text
                    context.method_25294(playingX - 5, playingY - 1, 
                                     playingX + playingTextWidth + 5, playingY + font.field_2000 + 1, 
                                     0xCC000000); // Semi-transparent black
                    
                    context.method_51433(font, playingText, playingX, playingY, 0xFFFF55, true); // Yellow and shadow
                }
            }
        }
    }
}
