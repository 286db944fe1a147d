// Stand-in for Minecraft's Key Binds screen (intermediary class_6599): a header, the binding list (class_459) as body and a
// footer with "Reset Keys" and "Done". Clicking a binding's edit button selects it (field_34799); the next key press, or
// mouse click, binds it (Escape unbinds), updates the keys by code and writes the options.
package net.minecraft;

public class class_6599 extends class_437 {
    private final class_437 parent;
    private final class_315 gameOptions;
    public final class_8132 field_49503 = new class_8132(this); // layout
    public class_304 field_34799; // selectedKeyBinding
    private class_459 controlsList;

    public class_6599(class_437 parent, class_315 gameOptions) {
        super(class_2561.method_43471("controls.keybinds.title"));
        this.parent = parent;
        this.gameOptions = gameOptions;
    }

    @Override
    protected void method_25426() {
        field_49503.clear();
        controlsList = field_49503.addBody(new class_459(this, field_22787));
        class_4185 resetAll = field_49503.addFooter(class_4185.method_46430(class_2561.method_43471("controls.resetAll"), button -> {
            for (class_304 binding : gameOptions.field_1839) {
                binding.method_1422(binding.method_1429());
            }
            controlsList.method_49007();
        }).method_46434(0, 0, 150, 20).method_46431());
        class_4185 done = field_49503.addFooter(class_4185.method_46430(class_2561.method_43471("gui.done"),
                button -> method_25419()).method_46434(0, 0, 150, 20).method_46431());
        method_37063(controlsList);
        method_37063(resetAll);
        method_37063(done);
        field_49503.method_48222();
        controlsList.method_57714(field_22789, field_49503.contentHeight(), field_49503.headerHeight());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_34799 != null) {
            bindSelected(class_3675.class_307.field_1672.method_1447(button));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (field_34799 != null) {
            bindSelected(keyCode == 256 ? class_3675.field_16237 : class_3675.method_15985(keyCode, scanCode));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void bindSelected(class_3675.class_306 key) {
        field_34799.method_1422(key);
        gameOptions.method_1640();
        // Minecraft also records when the key was bound, so the same key press is not handled
        // again; this stub keeps no such time.
        field_34799 = null;
        controlsList.method_49007();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        field_22787.field_1690.method_1640();
    }
}
