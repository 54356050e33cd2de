// Stand-in for Minecraft 1.21.1 Window (intermediary class_1041): the window's size at GUI scale 1.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }

    public double method_4495() {
        return 1.0;
    }
}
