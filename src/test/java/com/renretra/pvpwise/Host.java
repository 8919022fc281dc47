package com.renretra.pvpwise;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

/** Drives the stand-in server the way players type, and reads what it printed. */
final class Host {
    private final Main main;

    /** A server on its own world folder, with the default config. */
    Host(Path world) throws IOException {
        main = new Main(world);
        Pvpwise.config = new Pvpwise.Config();
    }

    String type(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) main.run(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    ServerPlayer player(String name) {
        return main.server.getPlayerList().getPlayerByName(name);
    }

    /** Starts the server as a process of its own in the folder, types the lines, and returns all it printed. */
    static String start(Path folder, String... lines) throws Exception {
        String classPath = location(Main.class) + File.pathSeparator + location(Gson.class);
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, Main.class.getName()).directory(folder.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(String.join("\n", lines).getBytes());
        }
        String printed = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return printed;
    }

    private static Path location(Class<?> c) throws Exception {
        return Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
