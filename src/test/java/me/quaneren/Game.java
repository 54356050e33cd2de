package me.quaneren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

/**
 * One game for all tests, started by the stand-in launcher in a temporary game dir, in a world it
 * hosts. The test thread is the client thread: waits tick the client.
 */
public final class Game {
    public static final Path DIR;
    public static final class_310 CLIENT;
    public static final MinecraftServer SERVER;
    public static final class_3222 SELF;

    static {
        try {
            DIR = Files.createTempDirectory("quaneren-game");
            Path music = Files.createDirectories(DIR.resolve("quaneren"));
            writeWav(music.resolve("alpha.wav"), 65);
            writeWav(music.resolve("beta.wav"), 3);
            Files.write(music.resolve("song.mp3"), new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            writeWav(Files.createDirectories(music.resolve("sub")).resolve("hidden.wav"), 1);
            CLIENT = Main.start(Map.of("gameDir", DIR.toString(), "username", "Tester", "port", "0"));
            SERVER = CLIENT.getServer();
            SELF = SERVER.method_3760().method_14571().get(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A mono 8 kHz 16-bit tone of the given length. */
    public static void writeWav(Path file, int seconds) throws Exception {
        byte[] data = new byte[seconds * 16000];
        for (int i = 0; i < data.length / 2; i++) data[2 * i + 1] = (byte) (Math.sin(i / 4.0) * 40);
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2), AudioFileFormat.Type.WAVE, file.toFile());
    }

    public static void tick() {
        CLIENT.tick();
    }

    /** Ticks the client until the condition holds, for at most five seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            tick();
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key pressed and released as the window delivers it, then a tick. */
    @SuppressWarnings("unchecked")
    public static <T extends class_437> T press(int key) {
        CLIENT.onKey(key, true);
        tick();
        CLIENT.onKey(key, false);
        return (T) CLIENT.field_1755;
    }

    public static void type(String text) {
        for (char chr : text.toCharArray()) CLIENT.onChar(chr);
    }

    public static void click(double x, double y) {
        CLIENT.onMouseButton(x, y, 0, true);
        CLIENT.onMouseButton(x, y, 0, false);
    }

    /** Clicks the middle of the screen's widget with this label. */
    public static void click(String label) {
        class_339 widget = widget(label);
        click(widget.method_46426() + 2, widget.method_46427() + 2);
    }

    public static class_339 widget(String label) {
        return CLIENT.field_1755.method_25396().stream()
                .filter(child -> child instanceof class_339 widget && widget.getMessage().getString().startsWith(label))
                .map(class_339.class::cast).findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    /** The open screen as it is drawn with the mouse at (mouseX, mouseY). */
    public static BufferedImage draw(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_RGB);
        CLIENT.field_1755.method_25394(new class_332(image.createGraphics()), mouseX, mouseY, 0);
        return image;
    }

    public static String lastChat() {
        List<String> chat = CLIENT.getChatHistory();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    public static UUID selfUuid() {
        return SELF.method_5667();
    }

    /** Back in the world with nothing playing. */
    public static void reset() {
        MusicPlayer.stop();
        CLIENT.method_1507(null);
        sleep(300);
        tick();
    }

    /** What the desktop opener was handed so far. */
    public static List<String> opened() {
        Path log = Path.of(System.getenv("OPENED_LOG"));
        try {
            return Files.exists(log) ? Files.readAllLines(log) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Where the track with this name stands in the player's list, as the screens list it. */
    public static int indexOf(String name) {
        List<MusicTrack> tracks = MusicPlayer.getMusicTracks();
        return tracks.indexOf(tracks.stream().filter(t -> t.getName().equals(name)).findFirst().orElseThrow());
    }
}
