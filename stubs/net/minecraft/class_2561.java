// Stand-in for Minecraft 1.21.1 Text (intermediary class_2561): a piece of chat or GUI text.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** The colour its formatting gives it, or null for the caller's colour. */
    default Integer getColor() {
        return null;
    }

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
