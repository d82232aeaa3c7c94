/*
 * Exercises the command line end to end: run calls ArtifactBuilderMain.main and returns everything
 * it printed, write lays out input folders, and holds checks zip entries. All paths are relative
 * to the shared working directory and files persist across tests, so each test uses its own
 * product name, P1 to P5, for the artifacts it checks.
 */
package ux.integration.cli;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Test;

// Runs in target/, surefire's workingDirectory, as the tool runs in an installation.
public class ArtifactBuilderMainTest {

    private static String run(String... args) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // System.out is already the buffer here, so errors and output interleave in one string.
        System.setErr(System.out);
        try {
            ArtifactBuilderMain.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString();
    }

    private static void write(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        // Each file's content is its own path; the tests only check which entries exist.
        Files.write(new File(path).toPath(), path.getBytes());
    }

    private static boolean holds(String zip, String... names) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            // True only if every listed name is an entry; an empty list yields true.
            return Arrays.stream(names).allMatch(name -> file.getEntry(name) != null);
        }
    }

    @Test
    public void buildsStationFromDefaultInitFolder() throws Exception {
        write("init/ST1/a.txt");
        write("init/ST1/sub/b.txt");
        assertTrue(run("-product", "P1", "-station", "ST1").contains("BUILD SUCCESSFUL"));
        assertTrue(holds("artifacts/P1/ST1.zip", "a.txt", "sub/b.txt"));
        // No -resources flag was given, so no server zip is built.
        assertFalse(new File("artifacts/P1/server.zip").exists());
    }

    @Test
    public void buildsPrefixedFolderAndResourcesFromSourceFolder() throws Exception {
        write("source/other/c.txt");
        write("source/server/s.txt");
        // The prefix picks source/other as the folder, but the zip keeps the station's name.
        run("-product", "P2", "-station", "ST2", "-sourceFolder", "source", "-prefix", "other", "-resources");
        assertTrue(holds("artifacts/P2/ST2.zip", "c.txt") && holds("artifacts/P2/server.zip", "s.txt"));
    }

    @Test
    public void reportsFailuresWithoutWriting() {
        String printed = run("-product", "P3");
        assertTrue(printed, printed.contains("BUILD FAILED\n-product and -station are mandatory"));
        printed = run("-product", "P3", "-station", "NOPE");
        assertTrue(printed, printed.contains("BUILD FAILED") && printed.contains("NOPE does not exist"));
        // Neither failure leaves an artifacts folder for P3.
        assertFalse(new File("artifacts/P3").exists());
        assertTrue(run("-product").contains("Parsing failed"));
    }

    @Test
    public void quietBuildsWithoutInfoLines() throws Exception {
        write("init/ST4/d.txt");
        String printed = run("-quiet", "-product", "P4", "-station", "ST4");
        assertTrue(printed, !printed.contains("Building zip") && holds("artifacts/P4/ST4.zip", "d.txt"));
        assertTrue(run("-quiet", "-product", "P4", "-station", "NOPE").contains("BUILD FAILED"));
    }

    @Test
    public void printsVersionWithoutBuilding() {
        // -version wins over the build options, even with a station that would fail.
        assertTrue(run("-version", "-product", "P5", "-station", "NOPE").startsWith("psui_package "));
        assertFalse(new File("artifacts/P5").exists());
    }

    @Test
    public void printsUsageWithoutOptions() {
        assertTrue(run().contains("usage: psui_package"));
    }

}
