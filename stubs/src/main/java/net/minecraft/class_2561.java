// Stand-in for Minecraft's Text and MutableText (intermediary class_2561): literal or translatable, with siblings.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2561 {
    private static Map<String, String> lang;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_124 formatting;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args.clone());
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_2561 method_27693(String text) {
        return method_10852(method_43470(text));
    }

    public class_2561 method_27692(class_124 formatting) {
        // Replaces any earlier formatting, unlike Minecraft, which merges each formatting into the
        // text's style, so bold and then red keeps both.
        this.formatting = formatting;
        return this;
    }

    public class_124 formatting() {
        return formatting;
    }

    /** The plain string: a translatable part resolves from every assets/(namespace)/lang/en_us.json (the key when missing). */
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(literal);
        } else {
            // Every lookup reads en_us files from system-classloader resources, loaded once and
            // cached, whereas Minecraft uses the selected language.
            String pattern = lang().get(key);
            out.append(pattern == null ? key : format(pattern));
        }
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Fills %s (next argument), %n$s (argument n) and %%. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j == i + 1 && pattern.charAt(j) == '%') {
                out.append('%');
                i = j;
            } else if (j == i + 1 && pattern.charAt(j) == 's') {
                out.append(arg(next++, pattern.substring(i, j + 1)));
                i = j;
            } else if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1, pattern.substring(i, j + 2)));
                i = j + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String arg(int index, String token) {
        // An index past the arguments leaves its token, such as %2$s, in the output, where
        // Minecraft treats it as a translation error.
        if (index < 0 || index >= args.length) return token;
        Object arg = args[index];
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }

    /** Each namespace's assets/(namespace)/lang/en_us.json: minecraft's and every mod's from its fabric.mod.json id. */
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            Map<String, String> found = new HashMap<>();
            try {
                List<String> namespaces = new ArrayList<>(List.of("minecraft"));
                for (URL mod : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                    try (InputStream in = mod.openStream()) {
                        namespaces.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject().get("id").getAsString());
                    }
                }
                for (String namespace : namespaces) {
                    for (URL file : Collections.list(ClassLoader.getSystemResources("assets/" + namespace + "/lang/en_us.json"))) {
                        try (InputStream in = file.openStream()) {
                            read(in, found);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            lang = found;
        }
        return lang;
    }

    private static void read(InputStream in, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().entrySet()) {
            into.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
