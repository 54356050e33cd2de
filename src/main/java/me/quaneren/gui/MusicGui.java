/*
 * Builds a centered 480 by 400 screen that lists tracks from MusicPlayer. It controls playback and
 * volume, filters tracks by typed text and seeks when the progress bar is clicked. Setup copies
 * the track list and adds fixed widgets. Each tick refreshes the now-playing line, and rendering
 * draws the panel, up to seven track rows, a scroll bar and progress before the added widgets.
 * Rendering and mouse handling repeat the same layout numbers and read the same search flag and
 * scroll offset, so a click always maps to the row drawn under it. Starting a track or pressing
 * Stop also calls MultiplayerMusicManager when a player is present.
 */
package me.quaneren.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;
import me.quaneren.networking.MultiplayerMusicManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class MusicGui extends class_437 {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 400;
    private static final int BUTTON_HEIGHT = 22;
    private static final int BUTTON_WIDTH = 120;
    private static final int TRACK_HEIGHT = 24;
    private static final int SCROLL_BAR_WIDTH = 8;
    private static final int PLAY_BUTTON_WIDTH = 40;
    private static final int PLAY_BUTTON_HEIGHT = 16;
    private static final int PROGRESS_BAR_WIDTH = 260;
    private static final int PROGRESS_BAR_HEIGHT = 20;

    /**
     * Index in the shown list of the top visible row. Scroll clicks and the wheel clamp it to
     * 0..maxScrollOffset, and search changes reset it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Largest useful offset with seven visible rows: list size minus 7, floored at 0. For 12
     * tracks it is 5. At 0 the scroll bar is hidden and the wheel goes to the superclass.
     */
    private int maxScrollOffset = 0;
    /**
     * Copy of all tracks taken in setup and shown outside search mode. filteredTrackList starts as
     * a second copy and is what rows show while searching.
     */
    private List<MusicTrack> trackList = new ArrayList<>();
    private List<MusicTrack> filteredTrackList = new ArrayList<>();
    
    private class_4185 playPauseButton;
    private class_4185 stopButton;
    private class_4185 openFolderButton;
    private class_4185 multiplayerSettingsButton;
    private class_4185 searchButton;
    private class_4185 nextTrackButton;
    private class_4185 prevTrackButton;
    private class_4185 helpButton;
    private class_4185 closeButton;
    private class_357 volumeSlider;
    
    /**
     * Drawn in green under the title when not empty. Each tick rewrites it from MusicPlayer's
     * current track, so values set by click handlers last at most until the next tick.
     */
    private String currentlyPlayingInfo = "";
    /**
     * Typed filter text. Only letters, digits, space, hyphen, underscore and period are appended,
     * and Backspace removes the last character.
     */
    private String searchQuery = "";
    /**
     * While true, rows and clicks use filteredTrackList, the search box is drawn, and Escape
     * leaves search instead of closing the screen.
     */
    private boolean isSearching = false;
    
    /**
     * One row play button per track, created on first use and again when its row moves. Rows draw
     * these buttons and forward clicks to them by hand.
     */
    private Map<MusicTrack, class_4185> playButtons = new HashMap<>();
    
    /**
     * Track under the mouse during the latest render. Cleared at the start of each render and in
     * setup, then set by the row the mouse is over.
     */
    private MusicTrack hoveredTrack = null;

    /**
     * The title passed here is drawn centered at the top of the panel by render.
     */
    public MusicGui() {
        super(class_2561.method_43470("SNCustomMusicPlayer GUI"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Setup can run again on the same screen, so cached row buttons and the hover are dropped.
        // Rows then create fresh buttons at positions from the new size.
        playButtons.clear();
        hoveredTrack = null;
        
        // Rescans before copying, so the lists below reflect the latest scan.
        MusicPlayer.refreshTrackList();
        
        // Both lists are new ArrayLists, so search changes to them never touch the list
        // MusicPlayer returned.
        trackList = new ArrayList<>(MusicPlayer.getMusicTracks());
        filteredTrackList = new ArrayList<>(trackList);
        
        // With 10 tracks this gives 3, so at the bottom rows 3 to 9 are shown, which is exactly
        // seven.
        maxScrollOffset = Math.max(0, trackList.size() - 7);
        
        // Centers the panel. On an 854 by 480 screen guiLeft is (854 - 480) / 2 = 187 and guiTop
        // is (480 - 400) / 2 = 40.
        int guiLeft = (this.field_22789 - GUI_WIDTH) / 2;
        int guiTop = (this.field_22790 - GUI_HEIGHT) / 2;

        volumeSlider = new class_357(guiLeft + 40, guiTop + 40, 400, 20, 
                class_2561.method_43470("Volume: " + (int)(MusicPlayer.getVolume() * 100) + "%"), 
                MusicPlayer.getVolume()) {
            // Relabels from the slider's value, truncating the percent, so 0.756 reads "Volume:
            // 75%".
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470("Volume: " + (int)(field_22753 * 100) + "%"));
            }

            // Passes the value to MusicPlayer as a float, so the player's volume follows the
            // slider.
            @Override
            protected void method_25344() {
                MusicPlayer.setVolume((float)field_22753);
            }
        };
        this.method_37063(volumeSlider);
        
        // Toggles playback. It pauses when playing and resumes only if a current track exists, and
        // otherwise does nothing. Stop and row clicks also rewrite this button's label.
        playPauseButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470(MusicPlayer.isPlaying() ? "Pause" : "Play"), 
                button -> {
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.pause();
                        button.method_25355(class_2561.method_43470("Play"));
                        
                        // Chat feedback is sent only when a player exists; with none, the pause
                        // still happens silently.
                        if (this.field_22787.field_1724 != null) {
                            this.field_22787.field_1724.method_7353(
                                class_2561.method_43470("Paused music playback").method_27692(class_124.field_1054), false);
                        }
                    } else {
                        if (MusicPlayer.getCurrentTrack() != null) {
                            MusicPlayer.resume();
                            button.method_25355(class_2561.method_43470("Pause"));
                            
                            if (this.field_22787.field_1724 != null) {
                                this.field_22787.field_1724.method_7353(
                                    class_2561.method_43470("Resumed: " + MusicPlayer.getCurrentTrack().getName()).method_27692(class_124.field_1060), false);
                            }
                        }
                    }
                })
                .method_46434(guiLeft + 40, guiTop + GUI_HEIGHT - 60, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
        
        // Stops locally, clears the now-playing line and resets the toggle label to Play. The stop
        // packet goes through MultiplayerMusicManager only when a player exists.
        stopButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Stop"), 
                button -> {
                    MusicPlayer.stop();
                    currentlyPlayingInfo = "";
                    if (playPauseButton != null) {
                        playPauseButton.method_25355(class_2561.method_43470("Play"));
                    }
                    
                    if (this.field_22787.field_1724 != null) {
                        MultiplayerMusicManager.sendMusicStopPacket();
                        
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Stopped music playback").method_27692(class_124.field_1054), false);
                    }
                })
                .method_46434(guiLeft + 180, guiTop + GUI_HEIGHT - 60, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
        
        // Right end of the bottom row: 480 - 120 - 40 = 320 px from the panel's left edge,
        // mirroring the play button's 40 px inset.
        openFolderButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Open Music Folder"), 
                button -> {
                    MusicPlayer.openMusicFolder();
                    
                    if (this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Opening music folder...").method_27692(class_124.field_1080), false);
                    }
                })
                .method_46434(guiLeft + GUI_WIDTH - BUTTON_WIDTH - 40, guiTop + GUI_HEIGHT - 60, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
        
        // Replaces this screen with the settings screen and hands it this instance. The button is
        // centered: 240 - 60 = 180 px from the panel's left.
        multiplayerSettingsButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Multiplayer Settings"), 
                button -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new MultiplayerMusicSettingsGui(this));
                    }
                })
                .method_46434(guiLeft + GUI_WIDTH/2 - BUTTON_WIDTH/2, guiTop + GUI_HEIGHT - 30, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
                
        searchButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Search"),
                button -> {
                    // Leaving search mode restores the full list into filteredTrackList, so the
                    // next search starts from all tracks, and gives it its own scroll range.
                    isSearching = !isSearching;
                    // Entering search keeps filteredTrackList as the full copy until the first
                    // typed character or Enter calls updateSearchResults.
                    if (isSearching) {
                        button.method_25355(class_2561.method_43470("Clear Search"));
                    } else {
                        button.method_25355(class_2561.method_43470("Search"));
                        searchQuery = "";
                        filteredTrackList.clear();
                        filteredTrackList.addAll(trackList);
                        scrollOffset = 0;
                        maxScrollOffset = Math.max(0, trackList.size() - 7);
                    }
                })
                .method_46434(guiLeft + GUI_WIDTH - 140, guiTop + 10, 100, BUTTON_HEIGHT)
                .method_46431());
                
        // Prev and Next sit on the lowest row, 80 and 340 px from the panel's left and each 60 px
        // wide, on either side of the settings button at 180 to 300 px.
        prevTrackButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("\u25c0 Prev"),
                button -> {
                    MusicPlayer.playPreviousInPlaylist();
                    // Names whatever track is current after the call, and only when both a player
                    // and a current track exist.
                    if (this.field_22787.field_1724 != null && MusicPlayer.getCurrentTrack() != null) {
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Playing previous track: " + MusicPlayer.getCurrentTrack().getName()).method_27692(class_124.field_1060), false);
                    }
                })
                .method_46434(guiLeft + 80, guiTop + GUI_HEIGHT - 30, 60, BUTTON_HEIGHT)
                .method_46431());
                
        nextTrackButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Next \u25b6"),
                button -> {
                    MusicPlayer.playNextInPlaylist();
                    if (this.field_22787.field_1724 != null && MusicPlayer.getCurrentTrack() != null) {
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Playing next track: " + MusicPlayer.getCurrentTrack().getName()).method_27692(class_124.field_1060), false);
                    }
                })
                .method_46434(guiLeft + GUI_WIDTH - 140, guiTop + GUI_HEIGHT - 30, 60, BUTTON_HEIGHT)
                .method_46431());
                
        // Replaces this screen with HelpGui and hands it this instance.
        helpButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Help"),
                button -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new HelpGui(this));
                    }
                })
                .method_46434(guiLeft + 40, guiTop + 10, 60, BUTTON_HEIGHT)
                .method_46431());
                
        // A 20 by 20 button 30 px in from the panel's right edge that closes the screen.
        closeButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("X"),
                button -> method_25419())
                .method_46434(guiLeft + GUI_WIDTH - 30, guiTop + 10, 20, 20)
                .method_46431());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        
        // Reading MusicPlayer every tick makes the line follow track changes made outside this
        // screen, such as Next, Prev or a stop from elsewhere.
        if (MusicPlayer.getCurrentTrack() != null) {
            currentlyPlayingInfo = "Now Playing: " + MusicPlayer.getCurrentTrack().getName();
        } else {
            currentlyPlayingInfo = "";
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen with half-transparent black before the panel is drawn.
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000);
        
        int guiLeft = (field_22789 - GUI_WIDTH) / 2;
        int guiTop = (field_22790 - GUI_HEIGHT) / 2;
        
        // The panel is layered: a translucent fill, an opaque gray body inset by 1 px, then four 1
        // px light edges drawn over the outer pixels.
        context.method_25294(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xA0000000);
        
        context.method_25294(guiLeft + 1, guiTop + 1, guiLeft + GUI_WIDTH - 1, guiTop + GUI_HEIGHT - 1, 0xFF333333);
        
        context.method_25294(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 1, 0xFF666666);
        context.method_25294(guiLeft, guiTop + GUI_HEIGHT - 1, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF666666);
        context.method_25294(guiLeft, guiTop, guiLeft + 1, guiTop + GUI_HEIGHT, 0xFF666666);
        context.method_25294(guiLeft + GUI_WIDTH - 1, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF666666);
        
        // Centers the title by subtracting half its text width from the panel's middle. The
        // now-playing line below is centered the same way.
        context.method_51439(field_22793, field_22785, 
                guiLeft + GUI_WIDTH/2 - field_22793.method_27525(field_22785)/2, guiTop + 15, 0xFFFFFFFF, false);
        
        if (!currentlyPlayingInfo.isEmpty()) {
            context.method_51433(field_22793, currentlyPlayingInfo,
                    guiLeft + GUI_WIDTH/2 - field_22793.method_1727(currentlyPlayingInfo)/2, guiTop + 28, 0xFF00AA00, false);
        }
        
        context.method_51439(field_22793, class_2561.method_43470("Tracks:"), guiLeft + 60, guiTop + 70, 0xFFFFFFFF, false);
        
        // Cleared each frame so a row sets it only while the mouse is over it this frame.
        hoveredTrack = null;
        
        // These numbers are repeated in mouse handling: rows start 90 px down, seven are visible,
        // and the scroll track is 180 px tall, so 7 × 24 = 168 px of rows fit inside it.
        int trackStartY = guiTop + 90;
        int visibleTracks = 7;
        int visibleHeight = 180;
        
        if (isSearching) {
            // The box spans 60 to 390 px across the panel, matching the 330 px outline. The
            // underscore cursor shows only in the second half of each second, so it blinks once a
            // second.
            context.method_25294(guiLeft + 60, guiTop + 10, guiLeft + GUI_WIDTH - 90, guiTop + 30, 0xFF333333);
            context.method_49601(guiLeft + 60, guiTop + 10, 330, 20, 0xFFFFFFFF);
            context.method_51433(field_22793, "Search: " + searchQuery + (System.currentTimeMillis() % 1000 > 500 ? "_" : ""), 
                    guiLeft + 65, guiTop + 16, 0xFFFFFFFF, false);
        }
        
        List<MusicTrack> displayList = isSearching ? filteredTrackList : trackList;
        if (isSearching) {
            // Counts the current results, which before the first keystroke is every track.
            String searchStatus = "Search results: " + filteredTrackList.size() + " tracks found";
            context.method_51433(field_22793, searchStatus, guiLeft + 20, guiTop + 40, 0xFFFFFFFF, false);
        }
        
        // Draws up to seven rows from scrollOffset. With 10 tracks and offset 3 the bound is
        // min(7, 7), covering indices 3 to 9. If the offset is past the list end the bound is
        // negative and no rows are drawn.
        for (int i = 0; i < Math.min(visibleTracks, displayList.size() - scrollOffset); i++) {
            int trackIndex = i + scrollOffset;
            MusicTrack track = displayList.get(trackIndex);
            int trackY = trackStartY + i * TRACK_HEIGHT;
            
            // The hover area runs from 60 to 382 px across the panel (480 - 90 - 8) and includes
            // both row edges, so a point on the border between two rows hovers both.
            boolean isHovered = mouseX >= guiLeft + 60 && 
                               mouseX <= guiLeft + GUI_WIDTH - 90 - SCROLL_BAR_WIDTH && 
                               mouseY >= trackY && mouseY <= trackY + TRACK_HEIGHT;
            
            if (isHovered) {
                hoveredTrack = track;
            }
            
            // Tracks are equal by file, so the row stays highlighted after a rescan.
            if (track.equals(MusicPlayer.getCurrentTrack())) {
                // The current track gets a green tint, a triangle prefix and yellow text whether
                // or not it is playing.
                context.method_25294(guiLeft + 60, trackY, guiLeft + GUI_WIDTH - 90 - SCROLL_BAR_WIDTH, trackY + TRACK_HEIGHT, 0x8000AA00);
                context.method_51439(field_22793, class_2561.method_43470("\u25b6 ").method_27693(track.toString()), guiLeft + 65, trackY + 4, 0xFFFFFF00, false);
            } else {
                context.method_25294(guiLeft + 60, trackY, guiLeft + GUI_WIDTH - 90 - SCROLL_BAR_WIDTH, trackY + TRACK_HEIGHT, 
                             isHovered ? 0x40FFFFFF : 0x20FFFFFF);
                context.method_51433(field_22793, track.toString(), guiLeft + 65, trackY + 4, 0xFFFFFFFF, false);
            }
            
            // Play buttons are drawn only for the hovered row and the current track, each at its
            // row's current position.
            if (isHovered || track.equals(MusicPlayer.getCurrentTrack())) {
                // Row buttons sit at 480 - 100 - 8 = 372 px from the panel's left, 2 px below the
                // row top. The click handler uses the same values, so the cached button is reused.
                class_4185 playButton = getOrCreatePlayButton(track, guiLeft + GUI_WIDTH - 100 - SCROLL_BAR_WIDTH, trackY + 2);
                playButton.method_25394(context, mouseX, mouseY, delta);
            }
        }
        
        if (maxScrollOffset > 0) {
            // The thumb height is the share of the shown rows that are visible, with a floor of 20 px.
            int scrollBarHeight = Math.max(20, (int)(visibleTracks / (float)displayList.size() * visibleHeight));
            // The thumb moves through the track space left after its own height. With 12 tracks
            // the thumb is 7/12 of 180 = 105 px, and offset 2 of 5 places it 2/5 × 75 = 30 px
            // down.
            int scrollBarY = trackStartY + (int)((scrollOffset / (float)maxScrollOffset) * (visibleHeight - scrollBarHeight));
            
            // The darker track spans 390 to 402 px across the panel, and the lighter thumb is
            // drawn inside it from 392 to 400 px.
            context.method_25294(guiLeft + GUI_WIDTH - 80 - SCROLL_BAR_WIDTH - 2, trackStartY, 
                         guiLeft + GUI_WIDTH - 78, trackStartY + visibleHeight, 0xFF444444);
            context.method_25294(guiLeft + GUI_WIDTH - 80 - SCROLL_BAR_WIDTH, scrollBarY, 
                         guiLeft + GUI_WIDTH - 80, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
        
        // Shown while playing or paused with a current track. The click handler checks the same
        // condition before seeking.
        if (MusicPlayer.isPlaying() || MusicPlayer.getCurrentTrack() != null) {
            int progressBarX = guiLeft + 80;
            int progressBarY = guiTop + GUI_HEIGHT - 120;
            
            context.method_25294(progressBarX, progressBarY, progressBarX + PROGRESS_BAR_WIDTH, 
                        progressBarY + PROGRESS_BAR_HEIGHT, 0xFF444444);
            
            float progress = MusicPlayer.getPlaybackProgress();
            // The progress is used as a fraction of the bar, so 0.25 fills 65 of its 260 px.
            int progressWidth = (int)(PROGRESS_BAR_WIDTH * progress);
            context.method_25294(progressBarX, progressBarY, 
                        progressBarX + progressWidth, progressBarY + PROGRESS_BAR_HEIGHT, 0xFF00AA00);
            
            if (MusicPlayer.getCurrentTrack() != null) {
                int currentTime = MusicPlayer.getCurrentPlaybackTime();
                // Formats whole seconds as m:ss, so 125 becomes "2:05". The track's duration
                // string is appended unchanged after a slash.
                int minutes = currentTime / 60;
                int seconds = currentTime % 60;
                String currentTimeText = String.format("%d:%02d", minutes, seconds);
                String durationText = currentTimeText + " / " + MusicPlayer.getCurrentTrack().getDuration();
                
                int textWidth = field_22793.method_1727(durationText);
                int centeredX = progressBarX + (PROGRESS_BAR_WIDTH / 2) - (textWidth / 2);
                
                context.method_51433(field_22793, durationText, centeredX, 
                               progressBarY + PROGRESS_BAR_HEIGHT/2 - 4, 0xFFFFFFFF, false);
            }
        }

        // Widgets added in setup are drawn last so they appear over the panel and rows.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Uses compute so the map holds at most one button per track, replacing the entry in one step
     * when the position changes.
     */
    private class_4185 getOrCreatePlayButton(MusicTrack track, int x, int y) {
        // A track's button is kept while it stays at x and y, and is created again at a new
        // position. The label set here changes only when the button is clicked.
        return playButtons.compute(track, (t, cached) -> cached != null && cached.method_46426() == x && cached.method_46427() == y ? cached :
            class_4185.method_46430(
                class_2561.method_43470(MusicPlayer.isPlaying() && t.equals(MusicPlayer.getCurrentTrack()) ? "Pause" : "Play"),
                button -> {
                    // The click checks live player state, not the label: it pauses only if this
                    // track is the one playing, otherwise it plays this track.
                    if (MusicPlayer.isPlaying() && t.equals(MusicPlayer.getCurrentTrack())) {
                        MusicPlayer.pause();
                        button.method_25355(class_2561.method_43470("Play"));
                        
                        if (this.field_22787.field_1724 != null) {
                            this.field_22787.field_1724.method_7353(
                                class_2561.method_43470("Paused: " + t.getName()).method_27692(class_124.field_1054), false);
                        }
                    } else {
                        // Starting a track also sets the bottom toggle to Pause. When a player
                        // exists, it sends the name, file path and duration through
                        // MultiplayerMusicManager.
                        MusicPlayer.playTrack(t);
                        currentlyPlayingInfo = "Now Playing: " + t.getName();
                        button.method_25355(class_2561.method_43470("Pause"));
                        
                        if (playPauseButton != null) {
                            playPauseButton.method_25355(class_2561.method_43470("Pause"));
                        }
                        
                        if (this.field_22787.field_1724 != null) {
                            this.field_22787.field_1724.method_7353(
                                class_2561.method_43470("Now Playing: " + t.getName() + " (" + t.getDuration() + ")").method_27692(class_124.field_1060), false);
                            
                            MultiplayerMusicManager.sendMusicPlayPacket(
                                t.getName(), 
                                t.getFilePath(), 
                                t.getDuration()
                            );
                        }
                    }
                }
            )
            .method_46434(x, y, PLAY_BUTTON_WIDTH, PLAY_BUTTON_HEIGHT)
            .method_46431()
        );
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int guiLeft = (field_22789 - GUI_WIDTH) / 2;
        int guiTop = (field_22790 - GUI_HEIGHT) / 2;
        
        // Checks run in order: progress bar, a row's play button, a row body, the scroll track,
        // then the superclass. The first hit returns true and the rest are skipped.
        if (MusicPlayer.isPlaying() || MusicPlayer.getCurrentTrack() != null) {
            int progressBarX = guiLeft + 80;
            int progressBarY = guiTop + GUI_HEIGHT - 120;
            
            if (mouseX >= progressBarX && mouseX <= progressBarX + PROGRESS_BAR_WIDTH && 
                mouseY >= progressBarY && mouseY <= progressBarY + PROGRESS_BAR_HEIGHT) {
                
                // Fraction across the bar, so a click 130 px into the 260 px bar gives 0.5.
                float clickedPosition = (float)(mouseX - progressBarX) / PROGRESS_BAR_WIDTH;
                
                MusicTrack currentTrack = MusicPlayer.getCurrentTrack();
                // If there is no current track, a click on the bar falls through to the row checks
                // below.
                if (currentTrack != null) {
                    // Expects the duration as minutes:seconds. "3:30" gives 3 × 60 + 30 = 210 s,
                    // and a click at 0.5 seeks to 105 s.
                    String durationStr = currentTrack.getDuration();
                    String[] parts = durationStr.split(":");
                    int durationInSeconds = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
                    
                    double seekPositionInSeconds = durationInSeconds * clickedPosition;
                    
                    MusicPlayer.playTrackFromPosition(currentTrack, seekPositionInSeconds);
                    return true;
                }
            }
        }
        
        int trackStartY = guiTop + 90;
        int visibleTracks = 7;
        // Clicks map onto the same list that is rendered
        List<MusicTrack> displayList = isSearching ? filteredTrackList : trackList;
        
        // The bound and index math match rendering, so row i here is the row drawn at the same
        // height.
        for (int i = 0; i < Math.min(visibleTracks, displayList.size() - scrollOffset); i++) {
            int trackIndex = i + scrollOffset;
            MusicTrack track = displayList.get(trackIndex);
            int trackY = trackStartY + i * TRACK_HEIGHT;
            
            // The button area is 40 px wide and 16 px tall, from 372 to 412 px across the panel.
            // It is tested for every visible row, hovered or not, so a click there always reaches
            // that row's button.
            if (mouseX >= guiLeft + GUI_WIDTH - 100 - SCROLL_BAR_WIDTH && 
                mouseX <= guiLeft + GUI_WIDTH - 60 - SCROLL_BAR_WIDTH && 
                mouseY >= trackY + 2 && mouseY <= trackY + 2 + PLAY_BUTTON_HEIGHT) {
                
                // The button sits where the row draws it. The click is forwarded directly to the
                // button.
                class_4185 playButton = getOrCreatePlayButton(track, guiLeft + GUI_WIDTH - 100 - SCROLL_BAR_WIDTH, trackY + 2);
                playButton.method_25348(mouseX, mouseY);
                return true;
            }
            
            // The row body runs from 60 to 372 px, so it meets the button area at a shared edge
            // where the button test wins by coming first.
            if (mouseX >= guiLeft + 60 && 
                mouseX <= guiLeft + GUI_WIDTH - 100 - SCROLL_BAR_WIDTH && 
                mouseY >= trackY && mouseY <= trackY + TRACK_HEIGHT) {
                
                // Clicking the row that is playing pauses it. Any other row, including a paused
                // current track, goes through playTrack.
                if (MusicPlayer.isPlaying() && track.equals(MusicPlayer.getCurrentTrack())) {
                    MusicPlayer.pause();
                    // The row's button is created again with the paused label
                    playButtons.remove(track);
                    if (playPauseButton != null) {
                        playPauseButton.method_25355(class_2561.method_43470("Play"));
                    }
                    if (this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Paused: " + track.getName()).method_27692(class_124.field_1054), false);
                    }
                } else {
                    // The play branch matches the row button's handler: now-playing line, toggle
                    // label, chat message and play packet only when a player exists.
                    MusicPlayer.playTrack(track);
                    currentlyPlayingInfo = "Now Playing: " + track.getName();
                    
                    if (playPauseButton != null) {
                        playPauseButton.method_25355(class_2561.method_43470("Pause"));
                    }
                    
                    if (this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(
                            class_2561.method_43470("Now Playing: " + track.getName() + " (" + track.getDuration() + ")").method_27692(class_124.field_1060), false);
                        
                        MultiplayerMusicManager.sendMusicPlayPacket(
                            track.getName(), 
                            track.getFilePath(), 
                            track.getDuration()
                        );
                    }
                }
                return true;
            }
        }
        
        // Only the 8 px thumb column from 392 to 400 px is clickable, not the wider track
        // background.
        if (maxScrollOffset > 0) {
            int scrollBarAreaX = guiLeft + GUI_WIDTH - 80 - SCROLL_BAR_WIDTH;
            int scrollBarAreaY = guiTop + 90;
            int scrollBarAreaHeight = 180;
            
            if (mouseX >= scrollBarAreaX && mouseX <= guiLeft + GUI_WIDTH - 80 &&
                mouseY >= scrollBarAreaY && mouseY <= scrollBarAreaY + scrollBarAreaHeight) {
                
                // Maps the click's depth in the 180 px track to an offset. 90 px down with
                // maxScrollOffset 5 gives (int)(0.5 × 5) = 2, so the click jumps there rather than
                // dragging.
                float scrollPosition = (float)(mouseY - scrollBarAreaY) / scrollBarAreaHeight;
                scrollOffset = (int)(scrollPosition * maxScrollOffset);
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));
                return true;
            }
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (maxScrollOffset > 0) {
            // A positive vertical amount scrolls up. The value is clamped, then truncated, so
            // offset 3 with 0.5 gives 2. Whenever the list can scroll, the wheel is consumed
            // wherever the mouse is.
            scrollOffset = (int) Math.max(0, Math.min(scrollOffset - verticalAmount, maxScrollOffset));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25422() {
        // Returns true. Escape is still handled first by the key handler below, which leaves
        // search mode before it closes the screen.
        return true;
    }
    
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape first leaves search mode and restores the full list and its scroll range. Only a
        // press outside search mode closes the screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (isSearching) {
                isSearching = false;
                searchQuery = "";
                filteredTrackList.clear();
                filteredTrackList.addAll(trackList);
                scrollOffset = 0;
                maxScrollOffset = Math.max(0, trackList.size() - 7);
                if (searchButton != null) {
                    searchButton.method_25355(class_2561.method_43470("Search"));
                }
                return true;
            }
            method_25419();
            return true;
        }
        
        if (isSearching) {
            // Backspace removes the last character and refilters. On an empty query it falls through
            // to the superclass.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !searchQuery.isEmpty()) {
                // Removes one character and filters again at once, resetting the scroll to the
                // top.
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                updateSearchResults();
                return true;
            }
            
            // Enter filters again with the unchanged query, resetting the scroll to the top.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                updateSearchResults();
                return true;
            }
        }
        
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Only these characters are added to the query. Anything else, or any character outside
        // search mode, goes to the superclass.
        if (isSearching && (Character.isLetterOrDigit(chr) || chr == ' ' || chr == '-' || chr == '_' || chr == '.')) {
            searchQuery += chr;
            updateSearchResults();
            return true;
        }
        
        return super.method_25400(chr, modifiers);
    }
    
    private void updateSearchResults() {
        // Replaces the list with MusicPlayer's result instead of filtering trackList. It then
        // starts at the top with a range fitted to the result count, so 3 results give
        // maxScrollOffset 0.
        filteredTrackList = MusicPlayer.searchTracks(searchQuery);
        scrollOffset = 0;
        maxScrollOffset = Math.max(0, filteredTrackList.size() - 7);
    }
}
