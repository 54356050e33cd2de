// Stand-in for Minecraft 1.21.1 InputUtil (intermediary class_3675): the input types of a key binding.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        field_1668
    }
}
