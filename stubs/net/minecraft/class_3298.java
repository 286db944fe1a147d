// Stand-in for Minecraft's Resource (intermediary class_3298): one resource found on the classpath.
package net.minecraft;

public class class_3298 {
}
