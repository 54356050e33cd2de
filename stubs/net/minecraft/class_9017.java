// Stand-in for Minecraft 1.21.1 ContainerWidget (intermediary class_9017): a widget holding child elements.
package net.minecraft;

public abstract class class_9017 extends class_339 implements class_4069 {
    protected class_364 focusedChild;
    private boolean dragging;

    public class_9017(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public class_364 method_25399() {
        return focusedChild;
    }

    /**
     * Only stores the child; Minecraft also unfocuses the old child and focuses the new one.
     */
    @Override
    public void method_25395(class_364 focused) {
        focusedChild = focused;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }
}
