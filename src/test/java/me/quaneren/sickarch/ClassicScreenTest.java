/*
 * Drives the mod's classic music player screen through the test client's Game helpers. Each test
 * opens the screen by pressing key M, then clicks, drags or fires lifecycle events and checks
 * MusicPlayer's static state. Every pixel position comes from the 854 x 480 layout in the class
 * comment, so a layout change in MusicPlayerScreen must be mirrored here. Game.reset() runs both
 * before and after each test.
 */
package me.quaneren.sickarch;

import static me.quaneren.Game.CLIENT;
import static me.quaneren.Game.click;
import static me.quaneren.Game.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import me.quaneren.Game;
import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;
import me.quaneren.sickarch.gui.MusicPlayerScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_350;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The classic screen at 854 x 480: list rows from y 34, 24 apart; volume bar 327..527 at y 400. */
class ClassicScreenTest {
    /**
     * 77 is the GLFW key code for M, the key that class_310's hint line names for the classic
     * music player.
     */
    static final int M = 77;
    MusicPlayerScreen screen;
    List<MusicTrack> tracks;

    @BeforeEach
    void open() {
        Game.reset();
        screen = press(M);
        tracks = MusicPlayer.getMusicTracks();
    }

    @AfterEach
    void close() {
        Game.reset();
    }

    /**
     * Rows start at y 34 and are 24 apart, and the +10 lands inside the row; index 2, for example,
     * clicks (100, 34 + 48 + 10) = (100, 92).
     */
    static void clickEntry(int index) {
        click(100, 34 + index * 24 + 10);
    }

    @Test
    void keyOpensTheScreenWithEveryTrack() {
        assertInstanceOf(MusicPlayerScreen.class, screen);
        // The list is taken to be the screen's first child, with one child entry per track.
        class_350<?> list = (class_350<?>) screen.method_25396().get(0);
        assertEquals(tracks.size(), list.method_25396().size());
    }

    @Test
    void clickingAnEntryPlaysItAndStopMusicStops() {
        clickEntry(Game.indexOf("beta.wav"));
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("beta.wav", MusicPlayer.getCurrentTrack().getName());
        // Playing a track leaves this same screen open.
        assertSame(screen, CLIENT.field_1755);
        click("Stop Music");
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    void openMusicFolderHandsItToTheDesktop() {
        int before = Game.opened().size();
        click("Open Music Folder");
        // Entries are read by index from the size taken before the click, so folders opened by
        // earlier tests don't affect the check.
        Game.until("the opener ran", () -> Game.opened().size() > before);
        assertEquals(MusicPlayer.MUSIC_FOLDER.toString(), Game.opened().get(before));
    }

    @Test
    void volumeBarFollowsClickAndDrag() {
        // The bar is 200 px wide from x 327, so x 477 gives 150 / 200 = 0.75; y 410 lies on the
        // bar drawn at y 400.
        click(327 + 150, 410);
        assertEquals(0.75f, MusicPlayer.getVolume(), 0.01f);
        // A press at 427 starts a drag, and moving to 367 gives 40 / 200 = 0.2, even though y 300
        // is off the bar.
        CLIENT.onMouseButton(327 + 100, 410, 0, true);
        CLIENT.onMouseMove(327 + 40, 300);
        assertEquals(0.2f, MusicPlayer.getVolume(), 0.01f);
        // Dragging left of the bar's start clamps the volume to 0.
        CLIENT.onMouseMove(100, 300);
        CLIENT.onMouseButton(100, 300, 0, false);
        assertEquals(0f, MusicPlayer.getVolume());
        // class_310 forwards moves as drags only while a button is held, so after the release the
        // volume stays at 0.
        CLIENT.onMouseMove(327 + 150, 300);
        assertEquals(0f, MusicPlayer.getVolume(), "released: no more dragging");
        MusicPlayer.setVolume(0.5f);
    }

    @Test
    void testAudioShowsItsBanner() {
        click(20, 20);
        BufferedImage image = Game.draw(0, 0);
        boolean green = false;
        for (int x = 200; x < 654 && !green; x++) {
            // The alpha is masked off, so only a pure green pixel (0x00FF00) in the band x
            // 200..653, y 40..51 counts as the banner.
            for (int y = 40; y < 52; y++) green |= (image.getRGB(x, y) & 0xFFFFFF) == 0x00FF00;
        }
        assertTrue(green, "banner drawn");
    }

    @Test
    void closeButtonClosesTheScreen() {
        click("Close");
        assertNull(CLIENT.field_1755);
    }

    @Test
    void stoppingTheGameStopsTheMusic() {
        clickEntry(Game.indexOf("alpha.wav"));
        assertTrue(MusicPlayer.isPlaying());
        // The event is fired directly rather than through class_310.stop(), so no disconnect runs
        // first.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(CLIENT);
        assertFalse(MusicPlayer.isPlaying());
    }
}
