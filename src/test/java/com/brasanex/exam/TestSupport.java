package com.brasanex.exam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasanex.host.SheetServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The sheet server over a copy of stubs/sheets that a test may change, and waits on the main looper. */
final class TestSupport {
    static Path sheets;

    static SheetServer startServer() throws Exception {
        sheets = Files.createTempDirectory("sheets");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/sheets"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = sheets.resolve(Paths.get("stubs/sheets").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        return new SheetServer(sheets, Paths.get("stubs/localhost.p12"));
    }

    static void edit(String sheet, String from, String to) throws IOException {
        Path p = sheets.resolve(sheet + ".json");
        Files.writeString(p, Files.readString(p).replace(from, to));
    }

    /** Runs the main looper until the condition holds, for background downloads to come back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
