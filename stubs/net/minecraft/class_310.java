// Stand-in for Minecraft 1.21.1 MinecraftClient (intermediary class_310): the one client. It runs
// tasks and ticks on its own thread, keeps the world, the player, the current screen and the chat,
// draws them through class_332, and hands keyboard and mouse input on as the game does. The
// launcher (net.minecraft.client.main.Main) gives it a window; tests drive it without one.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final long CHAT_MILLIS = 10_000;
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<ChatLine> chat = new CopyOnWriteArrayList<>();
    private class_634 networkHandler;
    private MinecraftServer server;
    private double mouseX;
    private double mouseY;
    private int activeButton = -1;

    /** Created on the thread that will run it. */
    public class_310(int width, int height) {
        this.window = new class_1041(width, height);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1041 method_22683() {
        return window;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /**
     * Unlike Minecraft's setScreen, this stub never calls removed() on the screen being replaced.
     * It unpresses the key bindings even when closing, and it keeps null as null, where Minecraft
     * shows the title screen when no world is loaded.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        class_304.method_1437();
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** One game tick: queued tasks, END_CLIENT_TICK, then the screen's tick. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
            }
        }
        // Here END_CLIENT_TICK fires before the screen's tick. In Minecraft the screen ticks
        // inside the tick, and the event comes at its end.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1755 != null) field_1755.method_25393();
    }

    public void joinWorld(class_634 handler, class_638 world, class_746 player) {
        networkHandler = handler;
        field_1687 = world;
        field_1724 = player;
        LOGGER.info("{} is in {}", player.method_5477().getString(), world.method_27983());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler, this);
    }

    public void disconnect() {
        class_634 handler = networkHandler;
        if (handler == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        networkHandler = null;
        field_1687 = null;
        field_1724 = null;
        method_1507(null);
        handler.close();
    }

    /** Closing the game: leave the world, then CLIENT_STOPPING. */
    public void stop() {
        disconnect();
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        if (server != null) server.stop();
    }

    public void addChatMessage(class_2561 message) {
        LOGGER.info("[CHAT] {}", message.getString());
        Integer color = message.getColor();
        chat.add(new ChatLine(message.getString(), color != null ? color : 0xFFFFFF, System.currentTimeMillis()));
    }

    /** Every chat line so far, oldest first. */
    public List<String> getChatHistory() {
        return chat.stream().map(ChatLine::text).toList();
    }

    public void onKey(int key, boolean down) {
        if (field_1755 != null && down) {
            field_1755.method_25404(key, 0, 0);
        } else {
            class_304.onKey(key, down);
        }
    }

    public void onChar(char chr) {
        if (field_1755 != null) field_1755.method_25400(chr, 0);
    }

    public void onMouseButton(double x, double y, int button, boolean down) {
        mouseX = x;
        mouseY = y;
        activeButton = down ? button : -1;
        if (field_1755 == null) return;
        if (down) {
            field_1755.method_25402(x, y, button);
        } else {
            field_1755.method_25406(x, y, button);
        }
    }

    public void onMouseMove(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (field_1755 != null && activeButton >= 0) field_1755.method_25403(x, y, activeButton, dx, dy);
    }

    public void onScroll(double x, double y, double vertical) {
        if (field_1755 != null) field_1755.method_25401(x, y, 0, vertical);
    }

    /** The world view, or the current screen, with the last chat lines on top. */
    public void render(Graphics2D graphics) {
        class_332 context = new class_332(graphics);
        int width = window.method_4486();
        int height = window.method_4502();
        context.method_25294(0, 0, width, height / 2, 0xFF78A7FF);
        context.method_25294(0, height / 2, width, height, 0xFF5D8C3A);
        if (field_1724 != null && field_1755 == null) {
            int y = 8;
            context.method_51433(field_1772, "Player: " + field_1724.method_5477().getString(), 8, y, 0xFFFFFF, true);
            context.method_51433(field_1772, "Dimension: " + field_1687.method_27983(), 8, y += 12, 0xFFFFFF, true);
            context.method_51433(field_1772, String.format("Position: %.1f, %.1f, %.1f", field_1724.getX(), field_1724.getY(), field_1724.getZ()), 8, y += 12, 0xFFFFFF, true);
            context.method_51433(field_1772, "Players present:", 8, y += 18, 0xFFFFFF, true);
            for (MinecraftServer.PlayerInfo info : networkHandler.getEveryone()) {
                context.method_51433(field_1772, String.format("%s  %s  %.0f, %.0f, %.0f", info.name(), info.dimension(), info.x(), info.y(), info.z()), 16, y += 12, 0xE0E0E0, true);
            }
            context.method_51433(field_1772, "P: music GUI   M: classic music player", 8, height - 14, 0xFFFF55, true);
        } else if (field_1755 != null) {
            field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0);
        }
        long now = System.currentTimeMillis();
        List<ChatLine> recent = chat.stream().filter(line -> now - line.time() < CHAT_MILLIS).toList();
        int y = height - 40 - recent.size() * 10;
        for (ChatLine line : recent) {
            graphics.setColor(new Color(0, 0, 0, 128));
            graphics.fillRect(2, y - 1, field_1772.method_1727(line.text()) + 6, 10);
            context.method_51433(field_1772, line.text(), 4, y, line.color(), true);
            y += 10;
        }
    }

    private record ChatLine(String text, int color, long time) {
    }
}
