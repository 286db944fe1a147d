// Stand-in for Minecraft's OrderedText (intermediary class_5481): one line of text as wrapped by class_327.
package net.minecraft;

public interface class_5481 {
    /** Stand-in only: the characters of this line. */
    String standInText();
}
