// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): what class_287 ends with; holds only the vertex count.
package net.minecraft;

public final class class_9801 {
    private final int vertexCount;

    class_9801(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    @Override
    public String toString() {
        return "BuiltBuffer[" + vertexCount + " vertices]";
    }
}
