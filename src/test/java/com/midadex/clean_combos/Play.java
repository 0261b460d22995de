package com.midadex.clean_combos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Game;

/** Plays typed actions on the stand-in game, as a player would, and collects what it prints. */
final class Play {
    private static Play current;
    final Game game;
    final List<String> out = new ArrayList<>();

    private Play(Game game) {
        this.game = game;
    }

    /** A fresh client world; the previous one is quit first, as leaving a world does. */
    static Play client() {
        if (current != null) current.game.run("quit");
        List<String> sink = new ArrayList<>();
        Game.setOutput(sink::add);
        current = new Play(Game.start(false));
        current.out.addAll(sink);
        Game.setOutput(current.out::add);
        return current;
    }

    /** Runs the actions and gives what they printed. */
    List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) game.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** The payload bytes of the packets printed as sent to that player on that channel. */
    static List<net.minecraft.class_9129> packets(List<String> out, String player, String channel) {
        String prefix = "packet to " + player + ": " + channel + " ";
        return lines(out, prefix).stream()
                .map(l -> new net.minecraft.class_9129(java.util.HexFormat.of().parseHex(l.substring(prefix.length()))))
                .toList();
    }

    static List<String> lines(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    /** Starts the game in its own process, the way the README does, and feeds it the actions. */
    static String process(boolean server, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-javaagent:" + System.getProperty("standin.agent"), "-Dstandin.gameDir=" + System.getProperty("standin.gameDir"),
                "-cp", System.getProperty("java.class.path"), "standin.Game"));
        if (server) {
            command.add(1, "-Xlog:class+load:file=" + System.getProperty("standin.gameDir") + "/server-classes.log");
            command.add("--server");
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        process.getInputStream().transferTo(stdout);
        process.waitFor(60, TimeUnit.SECONDS);
        return stdout.toString(StandardCharsets.UTF_8);
    }
}
