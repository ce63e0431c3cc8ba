package com.brasanex.exam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brasanex.host.SheetServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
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

    /** Expands the group and clicks the child, as a tap on the menu row does. */
    static void openChild(MainActivity a, int group, int child) {
        ExpandableListView menu = a.findViewById(R.id.LVExpMainMenu);
        menu.expandGroup(group);
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        run();
    }

    /** Clicks a drawer row, as a tap on it does. */
    static void openDrawerItem(MainActivity a, int position) {
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        run();
    }

    /**
     * Runs the main looper's due tasks one at a time: the quiz timer reposts itself at once, so the
     * looper never goes idle while a quiz runs.
     */
    static void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
    }

    /** Runs the main looper until the condition holds, for background downloads to come back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            run();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
