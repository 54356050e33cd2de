/*
 * Builds a help screen about adding custom music. Each frame it fills the whole area and draws
 * centred instruction lines. On setup it adds two buttons: Close passes the stored parent to
 * field_22787.method_1507, and the other passes the converter address to
 * class_156.method_668().method_670.
 */
package me.quaneren.gui;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class HelpGui extends class_437 {
    /**
     * Set once in the constructor and handed back by the Close button.
     */
    private final class_437 parent;
    
    public HelpGui(class_437 parent) {
        super(class_2561.method_43470("Help - Adding Custom Music"));
        this.parent = parent;
    }
    
    /**
     * Both buttons are placed from the centre: Close is 120 wide at field_22789 / 2 - 60, so a
     * width of 400 gives x 140 to 260, and the 200-wide converter button starts at / 2 - 100 to
     * stay centred above it.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Close button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Close"),
            button -> {
                // While field_22787 is null a click does nothing.
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(parent);
                }
            })
            .method_46434(this.field_22789 / 2 - 60, this.field_22790 / 2 + 50, 120, 20)
            .method_46431()
        );
        
        // Open YouTube to WAV converter
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Open YouTube WAV Converter").method_27692(class_124.field_1078),
            button -> {
                // The address call only runs while field_22787 is set.
                if (this.field_22787 != null) {
                    class_156.method_668().method_670("https://ytmp3.so/en7i/youtube-wav-converter");
                }
            })
            .method_46434(this.field_22789 / 2 - 100, this.field_22790 / 2 + 20, 200, 20)
            .method_46431()
        );
    }
    
    /**
     * Text rows sit 20 pixels apart from the vertical centre, from h / 2 - 70 down to h / 2 + 5,
     * which keeps them above the buttons at h / 2 + 20 and h / 2 + 50.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        
        // Title
        context.method_27534(
            this.field_22793,
            this.field_22785,
            this.field_22789 / 2,
            this.field_22790 / 2 - 70,
            0xFFFFFF
        );
        
        // Instructions
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("Want to add your own custom music/song?"),
            this.field_22789 / 2,
            this.field_22790 / 2 - 50,
            0xFFFFFF
        );
        
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("Click below and paste your song/music link in this website"),
            this.field_22789 / 2,
            this.field_22790 / 2 - 30,
            0xFFFFFF
        );
        
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("and convert it to WAV format:"),
            this.field_22789 / 2,
            this.field_22790 / 2 - 10,
            0xFFFFFF
        );
        
        // The address line is drawn in its own colour between the instructions and the converter
        // button.
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("https://ytmp3.so/en7i/youtube-wav-converter"),
            this.field_22789 / 2,
            this.field_22790 / 2 + 5,
            0x55AAFF
        );
        
        // Runs after the fill and the text lines, so whatever it draws lands over them.
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
