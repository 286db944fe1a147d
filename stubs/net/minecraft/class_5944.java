// Stand-in for Minecraft's ShaderProgram (intermediary class_5944): only a type for the shader getters.
package net.minecraft;

public final class class_5944 {
    class_5944() {
    }
}
