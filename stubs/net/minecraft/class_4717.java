// Stand-in for Minecraft's ChatInputSuggestor (intermediary class_4717): command suggestions under a text field.
// The stand-in has no command tree, so it never offers a suggestion and never takes an input.
package net.minecraft;

public class class_4717 {
    public class_4717(class_310 client, class_437 owner, class_342 textField, class_327 textRenderer,
                      boolean slashOptional, boolean suggestingWhenEmpty, int inWindowIndexOffset,
                      int maxSuggestionSize, boolean chatScreenSized, int color) {
    }

    public void method_23933(boolean windowActive) { // setWindowActive
    }

    public void method_23934() { // refresh
    }

    public void method_23923(class_332 context, int mouseX, int mouseY) { // render
    }

    public boolean method_23924(int keyCode, int scanCode, int modifiers) { // keyPressed
        return false;
    }

    public boolean method_23922(double mouseX, double mouseY, int button) { // mouseClicked
        return false;
    }

    public boolean method_23921(double amount) { // mouseScrolled
        return false;
    }
}
