// Stand-in for the player-animation library's PlayerAnimationRegistry: clips loaded from assets/*/player_animation/*.json.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.class_2960;

public final class PlayerAnimationRegistry {
    private static final String FOLDER = "player_animation";
    private static Map<class_2960, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {
    }

    /** The clip with this id, or null; every clip on the class path is loaded at the first call. */
    public static synchronized IPlayable getAnimation(class_2960 id) {
        // Filled once from the class path and never again, while the library fills its map from
        // the resource manager on each resource reload, so clips in resource packs count there.
        if (animations == null) {
            animations = new HashMap<>();
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    scan(Path.of(entry));
                }
            }
        }
        return animations.get(id);
    }

    private static void scan(Path root) {
        try {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) {
                    return;
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path namespace : namespaces) {
                        Path folder = namespace.resolve(FOLDER);
                        if (!Files.isDirectory(folder)) {
                            continue;
                        }
                        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
                            for (Path file : files) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    load(namespace.getFileName().toString(), file.getFileName().toString(), in);
                                }
                            }
                        }
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        // assets/<namespace>/player_animation/<name>.json
                        String[] path = entry.getName().split("/");
                        if (path.length == 4 && path[0].equals("assets") && path[2].equals(FOLDER)
                                && path[3].endsWith(".json") && !entry.isDirectory()) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                load(path[1], path[3], in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[player-animation] could not scan " + root + ": " + e);
        }
    }

    private static void load(String namespace, String fileName, InputStream in) {
        String name = fileName.substring(0, fileName.length() - ".json".length());
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            animations.put(class_2960.method_60655(namespace, name), parse(root.getAsJsonObject("emote")));
        } catch (IOException | RuntimeException e) {
            System.err.println("[player-animation] skipped " + namespace + ":" + name + ": " + e);
        }
    }

    /** The emote body: {@code moves} of {"tick", "easing", "turn", <bone>: {<axis>: value}}. */
    private static KeyframeAnimation parse(JsonObject emote) {
        KeyframeAnimation animation = new KeyframeAnimation();
        // Only degrees and moves are read here; the library's parser also reads the emote's timing
        // and loop fields, such as endTick and isLoop.
        boolean degrees = emote.has("degrees") && emote.get("degrees").getAsBoolean();
        if (!emote.has("moves")) {
            return animation;
        }
        for (JsonElement element : emote.getAsJsonArray("moves")) {
            JsonObject move = element.getAsJsonObject();
            int tick = move.has("tick") ? move.get("tick").getAsInt() : 0;
            Ease ease = move.has("easing") ? ease(move.get("easing").getAsString()) : Ease.LINEAR;
            Float easingArg = move.has("easingArg") ? move.get("easingArg").getAsFloat() : null;
            // Whole extra turns, so a rotation can pass a full circle.
            float turn = move.has("turn") ? move.get("turn").getAsFloat() : 0F;
            for (String bone : KeyframeAnimation.BONES) {
                if (!move.has(bone)) {
                    continue;
                }
                KeyframeAnimation.StateCollection part = animation.getPartOptional(bone).orElseThrow();
                for (Map.Entry<String, JsonElement> axis : move.getAsJsonObject(bone).entrySet()) {
                    KeyframeAnimation.StateCollection.State state = part.axis(axis.getKey());
                    if (state == null) {
                        continue;
                    }
                    float value = axis.getValue().getAsFloat();
                    boolean rotation = state == part.pitch || state == part.yaw || state == part.roll;
                    if (rotation) {
                        value = (degrees ? (float) Math.toRadians(value) : value) + turn * (float) (2 * Math.PI);
                    }
                    state.addKeyFrame(new KeyframeAnimation.KeyFrame(tick, value, ease, easingArg));
                }
            }
        }
        return animation;
    }

    /** "linear", "easeInOutSine", "INOUTSINE", "catmullrom" ...; unknown names move linearly. */
    private static Ease ease(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace("_", "");
        if (key.startsWith("EASE")) {
            key = key.substring(4);
        }
        for (Ease ease : Ease.values()) {
            if (ease.name().equals(key)) {
                return ease;
            }
        }
        return Ease.LINEAR;
    }
}
