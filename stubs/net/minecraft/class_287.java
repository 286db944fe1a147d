// Stand-in for Minecraft's BufferBuilder (intermediary class_287): counts the vertices it is given, draws nothing.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_287 {
    private int vertices;

    class_287() {
    }

    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) { // vertex
        vertices++;
        return this;
    }

    public class_287 method_39415(int argb) { // color
        return this;
    }

    /**
     * With no vertices this stub still returns a buffer, while Minecraft's BufferBuilder throws
     * IllegalStateException.
     */
    public class_9801 method_60800() { // end
        return new class_9801(vertices);
    }
}
