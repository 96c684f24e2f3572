// Stand-in for the game host (Minecraft), which can't be had here: the text renderer, with a fixed width
// per character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
