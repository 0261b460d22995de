// Stand-in for Architectury's Platform: side and config folder, from the host's system properties.
package dev.architectury.platform;

import dev.architectury.utils.Env;
import java.nio.file.Path;

public final class Platform {
    private Platform() {
    }

    public static Env getEnvironment() {
        return "true".equals(System.getProperty("standin.server")) ? Env.SERVER : Env.CLIENT;
    }

    public static Path getConfigFolder() {
        return Path.of(System.getProperty("standin.gameDir", ".")).resolve("config");
    }
}
