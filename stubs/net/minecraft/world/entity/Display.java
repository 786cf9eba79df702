// Stand-in for Minecraft 26.1: display entities; the setters that vanilla keeps private are public here.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    private Transformation transformation;
    private BillboardConstraints billboardConstraints = BillboardConstraints.FIXED;

    /**
     * The type is not kept here, while Minecraft's entities keep theirs.
     */
    protected Display(EntityType<?> type, Level level) {
        super(level);
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setBillboardConstraints(BillboardConstraints billboardConstraints) {
        this.billboardConstraints = billboardConstraints;
    }

    public enum BillboardConstraints {
        FIXED, CENTER
    }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");
        /**
         * Starts at 0 here; Minecraft's text display starts with a translucent black background.
         */
        private int backgroundColor;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public Component getText() {
            return text;
        }

        public void setText(Component text) {
            this.text = text;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }
}
