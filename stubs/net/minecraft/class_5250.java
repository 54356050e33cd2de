// Stand-in for Minecraft 1.21.1 MutableText (intermediary class_5250): literal text with an optional colour.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final StringBuilder text;
    private Integer color;

    class_5250(String text) {
        this.text = new StringBuilder(text);
    }

    @Override
    public String getString() {
        return text.toString();
    }

    @Override
    public Integer getColor() {
        return color;
    }

    /**
     * Only the colour is kept here, replacing any earlier one; Minecraft merges every formatting,
     * such as bold, into the style.
     */
    public class_5250 method_27692(class_124 formatting) {
        color = formatting.getColorValue();
        return this;
    }

    public class_5250 method_27693(String string) {
        text.append(string);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
