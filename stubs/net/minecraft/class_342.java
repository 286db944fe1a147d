// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of editable text with cursor and selection,
// max length, text predicate and changed listener; edited by typed characters and keys while focused.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int selectionStart; // the cursor
    private int selectionEnd;   // the other end of the selection
    private boolean drawsBackground = true;
    private int editableColor = 0xE0E0E0;
    private int uneditableColor = 0x707070;
    private class_2561 placeholder;
    private Consumer<String> changedListener;
    private Predicate<String> textPredicate = Objects::nonNull;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1863(Consumer<String> changedListener) { // setChangedListener
        this.changedListener = changedListener;
    }

    public void method_1890(Predicate<String> textPredicate) { // setTextPredicate
        this.textPredicate = textPredicate;
    }

    public void method_1852(String text) { // setText
        if (!textPredicate.test(text)) {
            return;
        }
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        method_1872(false);
        method_1884(selectionStart);
        onChanged(this.text);
    }

    public String method_1882() { // getText
        return text;
    }

    public void method_1880(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged(text);
        }
    }

    public void method_1858(boolean drawsBackground) { // setDrawsBackground
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) { // setEditableColor
        this.editableColor = color;
    }

    public void method_1860(int color) { // setUneditableColor
        this.uneditableColor = color;
    }

    public void method_47404(class_2561 placeholder) { // setPlaceholder
        this.placeholder = placeholder;
    }

    private void setCursor(int cursor, boolean shiftKeyPressed) {
        selectionStart = clamp(cursor);
        if (!shiftKeyPressed) {
            selectionEnd = selectionStart;
        }
    }

    private void setCursorToStart(boolean shiftKeyPressed) {
        setCursor(0, shiftKeyPressed);
    }

    public void method_1872(boolean shiftKeyPressed) { // setCursorToEnd
        setCursor(text.length(), shiftKeyPressed);
    }

    public void method_1884(int index) { // setSelectionEnd
        selectionEnd = clamp(index);
    }

    /** Inserts text at the cursor, replacing the selection, within the max length and the predicate. */
    private void write(String insert) {
        int from = Math.min(selectionStart, selectionEnd);
        int to = Math.max(selectionStart, selectionEnd);
        int room = maxLength - text.length() + (to - from);
        if (room <= 0) {
            return;
        }
        String clean = stripInvalidChars(insert);
        if (clean.length() > room) {
            clean = clean.substring(0, room);
        }
        String result = new StringBuilder(text).replace(from, to, clean).toString();
        if (textPredicate.test(result)) {
            text = result;
            setCursor(from + clean.length(), false);
            onChanged(text);
        }
    }

    /**
     * Unlike Minecraft's text field, which also copies, cuts and pastes on Ctrl+C, Ctrl+X and
     * Ctrl+V, this stub handles only select-all, Backspace, Delete, Left, Right, Home and End, and
     * returns false for every other key.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) {
            return false;
        }
        boolean shift = class_437.method_25442();
        boolean ctrl = class_437.method_25441();
        if (keyCode == 65 && ctrl && !shift && !class_437.method_25443()) { // Ctrl+A
            method_1872(false);
            method_1884(0);
            return true;
        }
        switch (keyCode) {
            case 259 -> erase(-1, ctrl); // Backspace
            case 261 -> erase(1, ctrl); // Delete
            case 263 -> setCursor(ctrl ? wordSkip(-1) : selectionStart - 1, shift); // Left
            case 262 -> setCursor(ctrl ? wordSkip(1) : selectionStart + 1, shift); // Right
            case 268 -> setCursorToStart(shift); // Home
            case 269 -> method_1872(shift); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive() || !isValidChar(chr)) {
            return false;
        }
        write(Character.toString(chr));
        return true;
    }

    /**
     * Minecraft's field measures the click from the first character shown after horizontal
     * scrolling. This stub measures it from the first character of the whole text, so in a
     * scrolled field the cursor lands at a different index.
     */
    @Override
    public void method_25348(double mouseX, double mouseY) { // onClick: put the cursor under the pointer
        int offset = (int) Math.floor(mouseX) - method_46426() - (drawsBackground ? 4 : 0);
        setCursor(textRenderer.method_27523(text, offset).length(), class_437.method_25442());
    }

    /**
     * Only visible and focused are checked. Minecraft's field also requires it to be editable, a
     * setting this stub does not have, so typing and erasing here are never blocked for that
     * reason.
     */
    private boolean isActive() {
        return field_22764 && method_25370();
    }

    private void erase(int offset, boolean words) {
        if (text.isEmpty()) {
            return;
        }
        if (selectionEnd != selectionStart) {
            write("");
            return;
        }
        int target = words ? wordSkip(offset) : clamp(selectionStart + offset);
        int from = Math.min(target, selectionStart);
        int to = Math.max(target, selectionStart);
        if (from == to) {
            return;
        }
        String result = new StringBuilder(text).delete(from, to).toString();
        if (textPredicate.test(result)) {
            text = result;
            setCursor(from, false);
            onChanged(text);
        }
    }

    private int wordSkip(int direction) {
        int i = selectionStart;
        if (direction < 0) {
            while (i > 0 && text.charAt(i - 1) == ' ') i--;
            while (i > 0 && text.charAt(i - 1) != ' ') i--;
        } else {
            while (i < text.length() && text.charAt(i) != ' ') i++;
            while (i < text.length() && text.charAt(i) == ' ') i++;
        }
        return i;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(text.length(), index));
    }

    private void onChanged(String newText) {
        if (changedListener != null) {
            changedListener.accept(newText);
        }
    }

    private static boolean isValidChar(char chr) {
        return chr != '\u00a7' && chr >= ' ' && chr != 127;
    }

    private static String stripInvalidChars(String value) {
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (isValidChar(c)) out.append(c);
        }
        return out.toString();
    }

    /**
     * Draws nothing. Minecraft's field draws its background, text, selection, cursor and
     * placeholder here.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
