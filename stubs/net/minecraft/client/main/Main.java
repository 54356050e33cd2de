// Stand-in for Minecraft 1.21.1's launcher (net.minecraft.client.main.Main): takes the game's
// options, loads the mods listed in fabric.mod.json as Fabric would, puts the player into a world
// (hosting it, or joining another instance's with --quickPlayMultiplayer) and runs the client in a
// java.awt window at 20 ticks a second. It stands in for the game and does the game's part only.
package net.minecraft.client.main;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

public class Main {
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Each argument is paired with the one after it, so a flag with no value, such as --demo,
        // shifts every later pair, unlike the game's option parser, which knows which options take
        // values.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        runWindow(start(options));
    }

    /** Loads the mods and puts the player into a world; the calling thread becomes the client's. */
    public static class_310 start(Map<String, String> options) throws Exception {
        FabricLoader.getInstance().setGameDir(Path.of(options.getOrDefault("gameDir", ".")));
        class_310 client = new class_310(Integer.parseInt(options.getOrDefault("width", "854")),
                Integer.parseInt(options.getOrDefault("height", "480")));
        FabricLoader.getInstance().runClientEntrypoints();
        String name = options.getOrDefault("username", "Player");
        String[] pos = options.getOrDefault("pos", "0,64,0").split(",");
        MinecraftServer.PlayerInfo self = new MinecraftServer.PlayerInfo(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name,
                options.getOrDefault("dimension", "minecraft:overworld"),
                Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]));
        class_634 handler = new class_634(client, self);
        String address = options.get("quickPlayMultiplayer");
        if (address == null) {
            MinecraftServer server = new MinecraftServer();
            client.setServer(server);
            class_3222[] player = new class_3222[1];
            handler.connect(frame -> server.receive(player[0], frame), () -> server.removePlayer(player[0]));
            player[0] = server.addPlayer(self, handler::receive);
            server.listen(Integer.parseInt(options.getOrDefault("port", "25565")));
        } else {
            int colon = address.lastIndexOf(':');
            // An address with no colon fails here because lastIndexOf gives -1, unlike the game,
            // which uses port 25565 when none is given.
            Socket socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            handler.connect(frame -> MinecraftServer.writeFrame(out, frame), () -> {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            });
            MinecraftServer.writeFrame(out, MinecraftServer.helloFrame(self));
            Thread reader = new Thread(() -> {
                try {
                    while (true) handler.receive(MinecraftServer.readFrame(in));
                } catch (IOException e) {
                    client.execute(() -> {
                        if (client.method_1562() == handler) client.disconnect();
                    });
                }
            }, "Client connection");
            reader.setDaemon(true);
            reader.start();
        }
        return client;
    }

    private static void runWindow(class_310 client) throws InterruptedException {
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        Frame frame = new Frame("Minecraft 1.21.1 (stand-in)");
        Canvas canvas = new Canvas();
        canvas.setPreferredSize(new Dimension(width, height));
        canvas.setFocusTraversalKeysEnabled(false);
        frame.add(canvas);
        frame.pack();
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                client.execute(() -> {
                    client.stop();
                    System.exit(0);
                });
            }
        });
        canvas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                if (key >= 0) client.execute(() -> client.onKey(key, true));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                if (key >= 0) client.execute(() -> client.onKey(key, false));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char chr = e.getKeyChar();
                if (chr >= 32 && chr != 127 && chr != KeyEvent.CHAR_UNDEFINED) client.execute(() -> client.onChar(chr));
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int button = mouseButton(e);
                client.execute(() -> client.onMouseButton(e.getX(), e.getY(), button, true));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                int button = mouseButton(e);
                client.execute(() -> client.onMouseButton(e.getX(), e.getY(), button, false));
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                client.execute(() -> client.onMouseMove(e.getX(), e.getY()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                client.execute(() -> client.onMouseMove(e.getX(), e.getY()));
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                client.execute(() -> client.onScroll(e.getX(), e.getY(), -e.getPreciseWheelRotation()));
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);
        frame.setVisible(true);
        canvas.requestFocus();
        canvas.createBufferStrategy(2);
        BufferStrategy buffers = canvas.getBufferStrategy();
        // Each pass ticks and then renders once every 50 ms, so frames come at most 20 times a
        // second, unlike the game, which renders between ticks up to its frame limit.
        while (true) {
            long next = System.currentTimeMillis() + 50;
            client.tick();
            Graphics2D graphics = (Graphics2D) buffers.getDrawGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            client.render(graphics);
            graphics.dispose();
            buffers.show();
            Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
        }
    }

    private static int mouseButton(MouseEvent e) {
        return switch (e.getButton()) {
            case MouseEvent.BUTTON3 -> 1;
            case MouseEvent.BUTTON2 -> 2;
            // Any button past the third, and NOBUTTON, comes out as 0, the left button, unlike
            // GLFW, which numbers extra buttons from 3.
            default -> 0;
        };
    }

    /** GLFW's key codes: letters and digits are their upper-case ASCII. */
    private static int glfwKey(int awtKey) {
        if ((awtKey >= KeyEvent.VK_A && awtKey <= KeyEvent.VK_Z) || (awtKey >= KeyEvent.VK_0 && awtKey <= KeyEvent.VK_9) || awtKey == KeyEvent.VK_SPACE) {
            return awtKey;
        }
        return switch (awtKey) {
            case KeyEvent.VK_ESCAPE -> 256;
            case KeyEvent.VK_ENTER -> 257;
            case KeyEvent.VK_TAB -> 258;
            case KeyEvent.VK_BACK_SPACE -> 259;
            // Any other key gives -1 and the listeners drop it, so arrows, shift, control and the
            // like never reach the client, unlike GLFW, which has a code for each.
            default -> -1;
        };
    }
}
