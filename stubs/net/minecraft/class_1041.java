// Stand-in for Minecraft's Window (intermediary class_1041): a real GLFW window (no client API, nothing drawn),
// so GLFW calls on its handle work; the GUI is 854x480 scaled pixels.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.system.MemoryUtil;

public class class_1041 implements AutoCloseable {
    private final long handle;
    private final int scaledWidth;
    private final int scaledHeight;

    public class_1041(int width, int height, String title) {
        GLFWErrorCallback previous = GLFW.glfwSetErrorCallback(GLFWErrorCallback.createPrint(System.err));
        if (previous != null) previous.free();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display? (run under xvfb-run -a)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("GLFW could not create the game window");
        scaledWidth = width;
        scaledHeight = height;
    }

    public long method_4490() { // getHandle
        return handle;
    }

    public int method_4486() { // getScaledWidth
        return scaledWidth;
    }

    public int method_4502() { // getScaledHeight
        return scaledHeight;
    }

    @Override
    public void close() {
        GLFW.glfwDestroyWindow(handle);
    }
}
