// Stand-in for Minecraft 1.21.1 Util (intermediary class_156): the operating system's opener for URLs and paths.
package net.minecraft;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_156 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Util");

    public static class_158 method_668() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return class_158.WINDOWS;
        if (os.contains("mac")) return class_158.OSX;
        return class_158.LINUX;
    }

    public enum class_158 {
        WINDOWS("explorer"),
        OSX("open"),
        LINUX("xdg-open");

        private final String opener;

        class_158(String opener) {
            this.opener = opener;
        }

        /** Hands a URL or path to the desktop; a failure is logged. */
        public void method_670(String target) {
            try {
                new ProcessBuilder(opener, target).inheritIO().start();
            } catch (IOException e) {
                LOGGER.error("Couldn't open {}: {}", target, e.getMessage());
            }
        }
    }
}
