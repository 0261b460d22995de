// Stand-in host: collects what the current frame drew, for the game to print.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class FrameLog {
    private static final List<String> LINES = new ArrayList<>();

    private FrameLog() {
    }

    public static void add(String line) {
        LINES.add(line);
    }

    /** The lines since the last drain, then clears them. */
    public static List<String> drain() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }
}
