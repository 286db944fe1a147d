// Stand-in for Minecraft's Resource (intermediary class_3298): one resource found on the classpath.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
    private final URL url;

    class_3298(URL url) {
        this.url = url;
    }

    public InputStream method_14482() throws IOException { // getInputStream
        return url.openStream();
    }
}
