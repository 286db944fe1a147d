// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382): narration is not modelled, so it has no members.
package net.minecraft;

public interface class_6382 {
}
