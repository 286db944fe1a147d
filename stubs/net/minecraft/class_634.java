// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): records the commands sent.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_634 {
    private final List<String> sentCommands = new CopyOnWriteArrayList<>();

    public void method_45730(String command) { // sendChatCommand
        sentCommands.add(command);
    }

    /** Host side: the commands sent to the server, oldest first. */
    public List<String> sentCommands() {
        return sentCommands;
    }
}
