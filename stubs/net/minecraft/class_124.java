// Stand-in for Minecraft 1.21.1 Formatting (intermediary class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1080(0xAAAAAA),
    field_1078(0x5555FF),
    field_1060(0x55FF55),
    field_1061(0xFF5555),
    field_1054(0xFFFF55);

    private final int colorValue;

    class_124(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColorValue() {
        return colorValue;
    }
}
