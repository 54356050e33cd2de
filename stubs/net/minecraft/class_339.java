// Stand-in for Minecraft 1.21.1 ClickableWidget (intermediary class_339): a widget with a box, a label and a click.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    protected int field_22758;
    protected int height;
    private final int x;
    private final int y;
    private class_2561 message;
    public boolean active = true;
    public boolean visible = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public class_2561 getMessage() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (visible) method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public void method_25348(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && isMouseOver(mouseX, mouseY)) {
            // No click sound plays here, unlike the game, where a left click on an active widget
            // plays the button sound before onClick runs.
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button != 0) return false;
        onDrag(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The game also calls an onRelease hook on a left release; this stub only reports the
        // release as handled.
        return button == 0;
    }

    /** The widget box with its label centred, as the game's vanilla buttons look. */
    protected void drawBox(class_332 context, boolean hovered) {
        context.method_25294(x, y, x + field_22758, y + height, !active ? 0xFF3A3A3A : hovered ? 0xFF8A8AB0 : 0xFF6F6F6F);
        context.method_49601(x, y, field_22758, height, hovered ? 0xFFFFFFFF : 0xFF000000);
    }

    protected void drawLabel(class_332 context) {
        class_327 font = class_310.method_1551().field_1772;
        context.method_27534(font, message, x + field_22758 / 2, y + (height - font.field_2000) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }
}
