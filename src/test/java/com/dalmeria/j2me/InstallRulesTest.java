/*
 * Checks the install rules without a device: jar validation, the error from a missing MIDlet
 * entry, and the task chain that runs a step and then Installer. The chain tests use the real
 * cached pool and block on the observer, so they also check that results cross threads.
 */
package com.dalmeria.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import callbacks.Installer;

import data.GameRepository;

import install.InstallRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import launcher.GameInstaller;
import launcher.InstallStep;

import observers.BlockingResultObserver;

import operators.CallbackTask;
import operators.CreatedTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import threads.WorkerPools;

@RunWith(RobolectricTestRunner.class)
public class InstallRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a jar with an empty manifest plus the named entries, each with no data, into a
     * temporary file.
     */
    private File jar(String... entries) throws IOException {
        File file = folder.newFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), new Manifest())) {
            for (String entry : entries) {
                out.putNextEntry(new JarEntry(entry));
            }
        }
        return file;
    }

    @Test
    public void jarIsValidOnlyWithAClass() throws IOException {
        // The first jar holds only a manifest, and the second file is empty and not a zip, so both
        // give false.
        assertFalse(GameInstaller.isValidJar(jar()));
        assertFalse(GameInstaller.isValidJar(folder.newFile()));
        assertTrue(GameInstaller.isValidJar(jar("A.class")));
    }

    @Test
    public void stepWithoutMidletFailsNamingTheJar() throws IOException {
        String path = jar("A.class").getPath();
        // The empty manifest has no "MIDlet-1", so call throws before the null URI and application
        // are used.
        InstallStep step = new InstallStep(new InstallRequest(path, null, null, null), 0);
        assertTrue(assertThrows(IOException.class, step::call).getMessage().contains(path));
    }

    @Test
    public void chainDeliversErrorOrAddsGameOnce() throws Exception {
        GameRepository repository = new GameRepository();
        // The repository already holds "A", so the later success shows that Installer skips
        // duplicates.
        repository.games.add("A");
        Installer installer = new Installer(1, new InstallRequest(null, null, null, repository));
        IOException failure = new IOException();
        // A failing step must reach the observer as the same exception, and Installer must not
        // run.
        BlockingResultObserver<Integer> failed = run(() -> {
            throw failure;
        }, installer);
        assertEquals(failure, failed.error);
        // A step returning a folder named "A" yields Installer's 5 and leaves the list as just
        // "A".
        assertEquals(5, (int) run(() -> new File("A"), installer).value);
        assertEquals(List.of("A"), repository.games);
    }

    /**
     * Builds the chain step, then installer on the io pool, and waits up to five seconds; the
     * assert fails if no result arrives in time.
     */
    private static BlockingResultObserver<Integer> run(Callable<File> step, Installer installer) throws Exception {
        BlockingResultObserver<Integer> observer = new BlockingResultObserver<>();
        new CallbackTask<>(new CreatedTask<>(step), installer).runOn(WorkerPools.io).subscribe(observer);
        assertTrue(observer.await(5, TimeUnit.SECONDS));
        return observer;
    }
}
