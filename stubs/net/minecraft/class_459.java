// Stand-in for Minecraft's ControlsListWidget (intermediary class_459), the list of the Key Binds screen: a category entry
// (class_460) before each category's binding entries (class_462), built from the options' key bindings (field_1839), rows
// 20 px high, scrolled. Each binding entry has an edit button (selects the binding on the screen) and a reset button.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_459 extends class_339 {
    static final int ITEM_HEIGHT = 20;
    static final int ROW_WIDTH = 340;
    private static final List<String> VANILLA_CATEGORIES = List.of(
            "key.categories.movement", "key.categories.gameplay", "key.categories.inventory",
            "key.categories.creative", "key.categories.multiplayer", "key.categories.ui", "key.categories.misc");

    final class_6599 parent;
    private final List<class_461> entries = new ArrayList<>();
    private double scrollAmount;

    public class_459(class_6599 parent, class_310 client) {
        super(0, parent.field_49503.headerHeight(), parent.field_22789 + 45, parent.field_49503.contentHeight(), class_2561.method_43473());
        this.parent = parent;
        Map<String, List<class_304>> byCategory = new LinkedHashMap<>();
        VANILLA_CATEGORIES.forEach(category -> byCategory.put(category, new ArrayList<>()));
        for (class_304 binding : client.field_1690.field_1839) {
            byCategory.computeIfAbsent(binding.method_1423(), category -> new ArrayList<>()).add(binding);
        }
        for (Map.Entry<String, List<class_304>> category : byCategory.entrySet()) {
            if (category.getValue().isEmpty()) continue;
            entries.add(new class_460(class_2561.method_43471(category.getKey())));
            category.getValue().stream()
                    .sorted(Comparator.comparing(binding -> class_1074.method_4662(binding.method_1431())))
                    .forEach(binding -> entries.add(new class_462(binding, class_2561.method_43471(binding.method_1431()))));
        }
        method_49007();
    }

    /** The visible entries, in order; a live, changeable list as the real one is. */
    public List<class_461> method_25396() { // children
        return entries;
    }

    public void method_57714(int width, int height, int y) { // position
        method_55445(width, height);
        method_48229(0, y);
        method_25307(scrollAmount);
    }

    public void method_25307(double amount) { // setScrollAmount
        scrollAmount = Math.max(0, Math.min(maxScroll(), amount));
    }

    /** update(): re-reads the bound keys (KeyBinding.updateKeysByCode) and refreshes every entry's buttons. */
    public void method_49007() {
        class_304.method_1426();
        for (class_461 entry : entries) {
            entry.update();
        }
    }

    private int maxScroll() {
        return Math.max(0, entries.size() * ITEM_HEIGHT + 4 - (field_22759 - 4));
    }

    int rowLeft() {
        return method_46426() + field_22758 / 2 - ROW_WIDTH / 2 + 2;
    }

    int rowTop(int index) {
        return method_46427() + 4 - (int) scrollAmount + index * ITEM_HEIGHT;
    }

    /** Places each entry's buttons on its row (the real list does this while rendering). */
    private void layoutEntries() {
        method_25307(scrollAmount);
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).layout(rowLeft(), rowTop(i));
        }
    }

    private class_461 entryAt(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseY - method_46427()) + (int) scrollAmount - 4;
        int index = Math.floorDiv(offset, ITEM_HEIGHT);
        boolean inRow = mouseX >= rowLeft() && mouseX <= rowLeft() + ROW_WIDTH;
        return inRow && offset >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseY >= method_46427() && mouseY < method_46427() + field_22759
                && mouseX >= method_46426() && mouseX < method_46426() + field_22758;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) return false;
        layoutEntries();
        class_461 entry = entryAt(mouseX, mouseY);
        // Minecraft's list also focuses the clicked entry and starts a drag when the entry accepts
        // the click. This stub only forwards the click, so entry focus never changes here.
        return entry != null && entry.method_25402(mouseX, mouseY, button);
    }

    /**
     * Always false here, together with the drag handler below. Minecraft's list passes releases on
     * to its entries and lets the scrollbar be dragged, but this stub does neither.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        method_25307(scrollAmount - verticalAmount * ITEM_HEIGHT / 2.0);
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        layoutEntries();
        for (class_461 entry : entries) {
            entry.render(context, mouseX, mouseY, delta);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    /** Stand-in for ControlsListWidget.Entry: one row of the list. */
    public abstract static class class_461 implements class_364 {
        private boolean focused;

        void update() {
        }

        void layout(int left, int top) {
        }

        /**
         * Does nothing unless overridden, so category headings draw nothing. Minecraft's list
         * draws each category's name centred on its row.
         */
        void render(class_332 context, int mouseX, int mouseY, float delta) {
        }

        @Override
        public void method_25365(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean method_25370() {
            return focused;
        }
    }

    /** Stand-in for ControlsListWidget.CategoryEntry: the heading of one category. */
    public class class_460 extends class_461 {
        final class_2561 text;

        public class_460(class_2561 text) {
            this.text = text;
        }
    }

    /** Stand-in for ControlsListWidget.KeyBindingEntry: one binding with its edit and reset buttons. */
    public class class_462 extends class_461 {
        public final class_304 field_2740; // binding
        private final class_4185 editButton;
        private final class_4185 resetButton;

        class_462(class_304 binding, class_2561 bindingName) {
            this.field_2740 = binding;
            this.editButton = class_4185.method_46430(bindingName, button -> {
                parent.field_34799 = binding;
                class_459.this.method_49007();
            }).method_46434(0, 0, 75, 20).method_46431();
            this.resetButton = class_4185.method_46430(class_2561.method_43471("controls.reset"), button -> {
                binding.method_1422(binding.method_1429());
                class_459.this.method_49007();
            }).method_46434(0, 0, 50, 20).method_46431();
        }

        @Override
        void update() {
            String key = field_2740.method_16007().getString();
            // Plain text only. Minecraft's entry colours and underlines the selected binding's key
            // and marks, in red, a key that another binding also uses; this stub shows neither.
            editButton.method_25355(class_2561.method_43470(parent.field_34799 == field_2740 ? "> " + key + " <" : key));
            resetButton.field_22763 = !field_2740.method_1429().equals(field_2740.field_1655);
        }

        @Override
        void layout(int left, int top) {
            int resetX = left + ROW_WIDTH - resetButton.method_25368();
            resetButton.method_48229(resetX, top - 2);
            editButton.method_48229(resetX - 5 - editButton.method_25368(), top - 2);
        }

        /**
         * Only the two buttons are drawn. Minecraft's entry also draws the binding's name at the
         * left of the row.
         */
        @Override
        void render(class_332 context, int mouseX, int mouseY, float delta) {
            editButton.method_25394(context, mouseX, mouseY, delta);
            resetButton.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            return editButton.method_25402(mouseX, mouseY, button) || resetButton.method_25402(mouseX, mouseY, button);
        }
    }
}
