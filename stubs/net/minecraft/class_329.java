// Stand-in for Minecraft's InGameHud (intermediary class_329): keeps the last overlay message and the chat lines.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_329 {
    private volatile class_2561 overlayMessage;
    private final List<class_2561> chat = new CopyOnWriteArrayList<>();

    public void method_1758(class_2561 message, boolean tinted) { // setOverlayMessage
        overlayMessage = message;
    }

    /** Host side: the last overlay (action bar) message, or null. */
    public class_2561 overlayMessage() {
        return overlayMessage;
    }

    /** Host side: the chat lines shown so far, oldest first. */
    public List<class_2561> chat() {
        return chat;
    }
}
