/*
 * Lays out a fixed 380 by 380 panel with a volume slider, a hearing-distance slider, a mute toggle
 * and a Close button. Each control reads its starting state from MultiplayerMusicManager and
 * writes changes straight back to it. Each frame the panel position is recomputed from the current
 * size and the background and widgets are drawn. Section headers follow, then the names from
 * MultiplayerMusicManager.getPlayingTracks(), capped by the panel height. Leaving, by the button
 * or through method_25419, passes the stored parent to field_22787.method_1507.
 */
package me.quaneren.gui;

import java.util.Map;
import java.util.UUID;

import me.quaneren.networking.MultiplayerMusicManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * GUI for configuring multiplayer music settings
 */
public class MultiplayerMusicSettingsGui extends class_437 {
    /**
     * Panel size in pixels. Both setup and drawing centre it with (screen size - size) / 2, so a
     * screen 480 wide puts guiX at 50.
     */
    private static final int GUI_WIDTH = 380;
    private static final int GUI_HEIGHT = 380;
    private static final int BUTTON_HEIGHT = 22;
    private static final int BUTTON_WIDTH = 120;
    
    private final class_437 parent;
    private class_357 multiplayerVolumeSlider;
    private class_357 distanceSlider;
    private class_4185 closeButton;
    private class_4185 muteButton;
    
    public MultiplayerMusicSettingsGui(class_437 parent) {
        super(class_2561.method_43470("Multiplayer Music Settings"));
        this.parent = parent;
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        int guiX = (this.field_22789 - GUI_WIDTH) / 2;
        int guiY = (this.field_22790 - GUI_HEIGHT) / 2;
        
        // Volume slider
        float currentMultiplayerVolume = MultiplayerMusicManager.getRawMultiplayerVolume();
        // Starts at the raw volume and labels it by truncating to a whole percent, so 0.756 shows
        // as 75%.
        multiplayerVolumeSlider = new class_357(guiX + 20, guiY + 40, 340, 20, 
                class_2561.method_43470("Multiplayer Volume: " + (int)(currentMultiplayerVolume * 100) + "%"), 
                currentMultiplayerVolume) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470("Multiplayer Volume: " + (int)(field_22753 * 100) + "%"));
            }
            
            @Override
            protected void method_25344() {
                // Passes the slider position to the manager unscaled, so a position of 0.5 sets a
                // volume of 0.5.
                MultiplayerMusicManager.setMultiplayerVolume((float) field_22753);
            }
        };
        method_37063(multiplayerVolumeSlider);
        
        // Distance slider (1-20 blocks)
        int currentDistance = MultiplayerMusicManager.getHearingDistance();
        // The slider position runs from 0 to 1 and maps linearly onto 1 to 20 blocks; a distance
        // of 10 starts it at (10 - 1) / 19, about 0.474.
        double minDistance = 1.0;
        double maxDistance = 20.0;
        distanceSlider = new class_357(guiX + 20, guiY + 80, 340, 20, 
                class_2561.method_43470("Hearing Distance: " + currentDistance + " blocks"), 
                (currentDistance - minDistance) / (maxDistance - minDistance)) {
            @Override
            protected void method_25346() {
                // Rounds back to whole blocks: position 0.474 gives round(1 + 0.474 * 19), about
                // round(10.006) = 10, and the ends give 1 and 20.
                int distance = (int) Math.round(minDistance + (field_22753 * (maxDistance - minDistance)));
                method_25355(class_2561.method_43470("Hearing Distance: " + distance + " blocks"));
            }
            
            @Override
            protected void method_25344() {
                int distance = (int) Math.round(minDistance + (field_22753 * (maxDistance - minDistance)));
                // Uses the same rounding as the label, so the stored distance matches the number
                // shown.
                MultiplayerMusicManager.setHearingDistance(distance);
            }
        };
        method_37063(distanceSlider);
        
        // Mute button
        muteButton = class_4185.method_46430(
                class_2561.method_43470(MultiplayerMusicManager.isMuted() ? "Unmute" : "Mute"),
                button -> {
                    // Toggles first and then reads isMuted again, so the label and the chat
                    // message both describe the new state.
                    MultiplayerMusicManager.toggleMute();
                    button.method_25355(class_2561.method_43470(MultiplayerMusicManager.isMuted() ? "Unmute" : "Mute"));
                    
                    // Send feedback message
                    if (this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(
                                class_2561.method_43470(MultiplayerMusicManager.isMuted() ? 
                                        "Multiplayer music muted" : "Multiplayer music unmuted")
                                        .method_27692(class_124.field_1054),
                                false);
                    }
                })
                .method_46434(guiX + 20, guiY + 120, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        method_37063(muteButton);
        
        // Close button
        closeButton = class_4185.method_46430(
                class_2561.method_43470("Close"),
                button -> method_25419())
                .method_46434(guiX + GUI_WIDTH/2 - BUTTON_WIDTH/2, guiY + GUI_HEIGHT - BUTTON_HEIGHT - 20, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        method_37063(closeButton);
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int guiX = (this.field_22789 - GUI_WIDTH) / 2;
        int guiY = (this.field_22790 - GUI_HEIGHT) / 2;
        
        // Draw background
        context.method_25294(guiX, guiY, guiX + GUI_WIDTH, guiY + GUI_HEIGHT, 0x80000000);
        // Inset by one pixel on every side, leaving a one-pixel edge of the first fill around the
        // panel.
        context.method_25294(guiX + 1, guiY + 1, guiX + GUI_WIDTH - 1, guiY + GUI_HEIGHT - 1, 0xFF222222);
        
        // Called between the background and the text, so the fills lie under it and the headers
        // and names are drawn over it.
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Draw GUI title
        context.method_51439(this.field_22793, this.field_22785, guiX + GUI_WIDTH / 2 - this.field_22793.method_27525(this.field_22785) / 2, guiY + 10, -1, false);
        
        // Section header for audio settings
        context.method_51439(
                this.field_22793,
                class_2561.method_43470("Audio Settings").method_27692(class_124.field_1054),
                guiX + 20,
                guiY + 25,
                -1,
                false);
        
        // Section header for tracks
        context.method_51439(
                this.field_22793,
                class_2561.method_43470("Currently Playing Tracks").method_27692(class_124.field_1054),
                guiX + 20,
                guiY + 150,
                -1,
                false);
        
        // Draw "Currently Playing" info
        Map<UUID, MultiplayerMusicManager.TrackInfo> playingTracks = MultiplayerMusicManager.getPlayingTracks();
        // An empty map shows a single placeholder line instead of the list.
        if (playingTracks.isEmpty()) {
            context.method_51439(
                    this.field_22793,
                    class_2561.method_43470("No tracks playing from other players").method_27692(class_124.field_1080),
                    guiX + 30,
                    guiY + 170,
                    -1,
                    false);
        } else {
            // Rows start at guiY + 170 and step 16 pixels, in the map's own iteration order.
            int y = guiY + 170;
            for (Map.Entry<UUID, MultiplayerMusicManager.TrackInfo> entry : playingTracks.entrySet()) {
                MultiplayerMusicManager.TrackInfo trackInfo = entry.getValue();
                
                context.method_51439(
                        this.field_22793,
                        class_2561.method_43470("- " + trackInfo.getName()).method_27692(class_124.field_1060),
                        guiX + 30,
                        y,
                        -1,
                        false);
                y += 16;
                
                // Limit number of entries to prevent overflow
                if (y > guiY + GUI_HEIGHT - 50) {
                    // y first passes guiY + 330 after the eleventh row, at guiY + 346. At that
                    // point (y - (guiY + 170)) / 16 equals the rows already drawn, so 15 tracks
                    // give "+ 4 more tracks" on the next row.
                    context.method_51439(
                            this.field_22793,
                            class_2561.method_43470("+ " + (playingTracks.size() - (y - (guiY + 170)) / 16) + " more tracks")
                                    .method_27692(class_124.field_1080),
                            guiX + 30,
                            y,
                            -1,
                            false);
                    // Stops the loop so nothing is drawn below the summary line.
                    break;
                }
            }
        }
    }
    
    /**
     * Also reached from the Close button; does nothing while field_22787 is null.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
    
    @Override
    public boolean method_25422() {
        return true;
    }
}
