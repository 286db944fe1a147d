// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): messages to the player and the connection.
package net.minecraft;

public class class_746 {
    private final class_310 client;
    public final class_634 field_3944; // networkHandler

    public class_746(class_310 client, class_634 networkHandler) {
        this.client = client;
        this.field_3944 = networkHandler;
    }

    public void method_7353(class_2561 message, boolean overlay) { // sendMessage: action bar or chat
        if (overlay) client.field_1705.method_1758(message, false);
        else client.field_1705.chat().add(message);
    }
}
