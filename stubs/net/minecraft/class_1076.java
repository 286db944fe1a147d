// Stand-in for Minecraft's LanguageManager (intermediary class_1076): the current language code, en_us by default.
package net.minecraft;

public class class_1076 {
    private volatile String language = "en_us";

    public String method_4669() { // getLanguage
        return language;
    }

    public void method_4667(String language) { // setLanguage
        this.language = language;
    }
}
