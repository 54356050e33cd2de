// Stand-in for Minecraft 1.21.1 SliderWidget (intermediary class_357): a 0..1 value set by clicking or dragging.
package net.minecraft;

/**
 * Arrow keys leave the value unchanged here, unlike the game's slider, which moves it left or
 * right while focused.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - (method_46426() + 4)) / (field_22758 - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        drawBox(context, false);
        int handleX = method_46426() + (int) (field_22753 * (field_22758 - 8));
        context.method_25294(handleX, method_46427(), handleX + 8, method_46427() + height, 0xFFC6C6C6);
        drawLabel(context);
    }
}
