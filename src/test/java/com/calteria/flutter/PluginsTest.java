/*
 * Exercises the remove_receiver and patcher channels through a fresh AppHost per test. The
 * receiver tests register a Dart callback dispatcher and a callback id, broadcast a package
 * removal and read the Dart call from the host's log. The patcher tests read an installed
 * package's info and run real patches made by the zstd tool, which must be on the PATH, including
 * one on a named pipe that blocks the read.
 */
package com.calteria.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remove_receiver and patcher channels, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static final String PATCHER = "com.calteria.flutter.patcher";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost(false);
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void removedPackageReachesTheRegisteredDispatcher() throws Exception {
        // The ids exceed the Int maximum of 2,147,483,647, so they only pass if carried as 64-bit
        // values end to end.
        host.registerDispatcher(4_000_000_001L);
        assertEquals("true", host.call("remove_receiver", "register_callback_dispatcher", Map.of("arg_callback_id", 4_000_000_001L)));
        assertEquals("true", host.call("remove_receiver", "register_callback_id", Map.of("arg_callback_id", 4_000_000_002L)));
        assertEquals("true", host.call("remove_receiver", "initialize", null));
        assertEquals("not-implemented", host.call("remove_receiver", "nope", null));
        // The package name is the data URI's part after package:, and the Dart call carries the
        // registered callback id, not the dispatcher's.
        host.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "package:com.example.game");
        assertTrue(host.log.toString(), host.log.contains(
                "dart on_package_removed {arg_callback_id=4000000002, arg_package_name=com.example.game}"));
    }

    @Test
    public void removedPackageWithoutDispatcherSendsNothing() throws Exception {
        host.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "package:com.example.game");
        // With no dispatcher registered, the broadcast reaches no Dart code.
        assertFalse(host.log.toString(), host.log.stream().anyMatch(line -> line.startsWith("dart ")));
    }

    @Test
    public void appBasicInfoAnswersTheVersionOrNull() {
        String info = host.call(PATCHER, "getAppBasicInfo", Map.of("packageName", "com.calteria.app"));
        assertTrue(info, info.matches("\\{version=1\\.0\\.0, sourceDir=.+}"));
        // An empty package name is not installed and answers null instead of failing.
        assertEquals("null", host.call(PATCHER, "getAppBasicInfo", Map.of("packageName", "")));
    }

    @Test
    public void patchWritesTheNewFileAndRefusesACorruptPatch() throws Exception {
        byte[] old = new byte[200_000];
        new Random(7).nextBytes(old);
        // The new file is the old one with one bit flipped at offset 1000 and 10,000 zero bytes
        // appended.
        byte[] updated = Arrays.copyOf(old, 210_000);
        updated[1000] ^= 1;
        File oldFile = folder.newFile("old");
        File newFile = folder.newFile("new");
        File patch = new File(folder.getRoot(), "patch");
        Files.write(oldFile.toPath(), old);
        Files.write(newFile.toPath(), updated);
        // zstd writes a patch from old to new; a waitFor of 0 shows it succeeded.
        Process zstd = new ProcessBuilder("zstd", "-q", "--patch-from=" + oldFile, newFile.getPath(), "-o", patch.getPath())
                .start();
        assertEquals(0, zstd.waitFor());
        File out = new File(folder.getRoot(), "out");
        Map<String, Object> arguments = Map.of("arg_old_file_path", oldFile.getPath(),
                "arg_diff_file_path", patch.getPath(), "arg_out_file_path", out.getPath());
        // 0 means success; the output must match the new file byte for byte.
        assertEquals("0", host.call(PATCHER, "patch", arguments));
        assertArrayEquals(updated, Files.readAllBytes(out.toPath()));
        // Cutting the patch to its first 100 bytes must make the patcher answer non-zero.
        Files.write(patch.toPath(), Arrays.copyOf(Files.readAllBytes(patch.toPath()), 100));
        assertNotEquals("0", host.call(PATCHER, "patch", arguments));
    }

    @Test
    public void patchLeavesTheMainThreadFreeWhileItReads() throws Exception {
        File old = new File(folder.getRoot(), "old");
        // mkfifo makes the old file a named pipe, and opening it for reading blocks until a writer
        // opens it.
        assertEquals(0, new ProcessBuilder("mkfifo", old.getPath()).start().waitFor());
        AtomicBoolean mainRan = new AtomicBoolean();
        AtomicBoolean mainRanWhileReading = new AtomicBoolean();
        // The old file is a pipe that nothing opens for writing for a second and a half: the patch
        // waits on it, and a task posted to the main thread in the meantime is to run.
        Thread writer = new Thread(() -> {
            try {
                Thread.sleep(500);
                new Handler(Looper.getMainLooper()).post(() -> mainRan.set(true));
                Thread.sleep(1000);
                // Recorded before the pipe is opened, so it is true only if the main looper ran
                // the posted task while the patch was still blocked.
                mainRanWhileReading.set(mainRan.get());
                new FileOutputStream(old).close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        writer.start();
        // The patch file never exists and the answer is not checked; only the main thread's
        // freedom matters.
        host.call(PATCHER, "patch", Map.of("arg_old_file_path", old.getPath(),
                "arg_diff_file_path", new File(folder.getRoot(), "patch").getPath(),
                "arg_out_file_path", new File(folder.getRoot(), "out").getPath()));
        writer.join();
        assertTrue(mainRanWhileReading.get());
    }
}
