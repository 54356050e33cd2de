// Stand-in for Minecraft 1.21.1 EntryListWidget (intermediary class_350): entries in rows, scrolled with the wheel,
// a click handed to the entry under the mouse.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_9017 {
    protected final class_310 client;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43470(""));
        this.client = client;
        this.itemHeight = itemHeight;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int method_25322() {
        return 220;
    }

    @Override
    public List<E> method_25396() {
        return entries;
    }

    @SuppressWarnings("unchecked")
    public E method_25336() {
        return (E) focusedChild;
    }

    private int rowLeft() {
        return method_46426() + field_22758 / 2 - method_25322() / 2 + 2;
    }

    private int rowTop(int index) {
        return method_46427() + 4 - (int) scrollAmount + index * itemHeight;
    }

    private double maxScroll() {
        return Math.max(0, entries.size() * itemHeight - (height - 4));
    }

    private E entryAt(double mouseX, double mouseY) {
        int relY = (int) Math.floor(mouseY - method_46427()) - 4 + (int) scrollAmount;
        int index = relY / itemHeight;
        boolean inRow = mouseX >= rowLeft() && mouseX <= rowLeft() + method_25322();
        return inRow && relY >= 0 && index < entries.size() && isMouseOver(mouseX, mouseY) ? entries.get(index) : null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only entries take clicks here; in the game a left click can also grab the scrollbar and
        // drag it, which this stub does not do.
        if (button != 0) return false;
        E entry = entryAt(mouseX, mouseY);
        if (entry != null && entry.method_25402(mouseX, mouseY, button)) {
            method_25395(entry);
            setDragging(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        scrollAmount = Math.max(0, Math.min(maxScroll(), scrollAmount - verticalAmount * itemHeight / 2.0));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        E hovered = entryAt(mouseX, mouseY);
        int top = method_46427();
        context.enableScissor(method_46426(), top, method_46426() + field_22758, top + height);
        for (int i = 0; i < entries.size(); i++) {
            int y = rowTop(i);
            if (y + itemHeight >= top && y <= top + height) {
                E entry = entries.get(i);
                entry.method_25343(context, i, y, rowLeft(), method_25322(), itemHeight - 4, mouseX, mouseY, entry == hovered, delta);
            }
        }
        context.disableScissor();
        if (maxScroll() > 0) {
            int barX = method_46426() + field_22758 - 6;
            int thumb = Math.max(32, height * height / (entries.size() * itemHeight));
            int thumbY = top + (int) (scrollAmount * (height - thumb) / maxScroll());
            context.method_25294(barX, top, barX + 6, top + height, 0xFF000000);
            context.method_25294(barX, thumbY, barX + 6, thumbY + thumb, 0xFF808080);
        }
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                int mouseX, int mouseY, boolean hovered, float tickDelta);
    }
}
