// Stand-in for Minecraft's VertexFormat (intermediary class_293) and its DrawMode (class_293.class_5596); nothing is drawn.
package net.minecraft;

public final class class_293 {
    class_293() {
    }

    /** Stand-in for VertexFormat.DrawMode. */
    public enum class_5596 {
        field_27379 // TRIANGLES
    }
}
