/*
 * Robolectric tests of FileUtils' asset reading, zip extraction and obb handling, with a started
 * MainActivity as the context. Small helpers build zips on the fly and read extracted files back
 * as UTF-8. Background extractions are awaited by polling in 50 ms steps for at most 200 rounds,
 * about ten seconds, before the assertions run. Together the tests pin the contract: a leading
 * "assets/" is removed from file entries, the manifest entry under assets/bin is not written,
 * entries that climb out of the target throw or report fail, and reported progress rises to 100
 * before success.
 */
package com.drabero.studio433;

import android.content.Context;

import com.lanrivex.vuabongda.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * 5000 'x' characters: the zero chars of a new char array are replaced one by one.
     */
    private static final String BIG = new String(new char[5000]).replace('\0', 'x');

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context context;

    @Before
    public void start() {
        // setup() drives the activity through its start-up lifecycle, so the context is fully
        // running.
        context = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A zip of name, content pairs; a null content makes a folder entry. */
    private static File zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments come in pairs, a name at each even index and its content after it; an odd
            // count throws ArrayIndexOutOfBoundsException at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                // A null content writes an entry with no data; with a name ending in "/", ZipEntry
                // treats it as a folder.
                if (entries[i + 1] != null) {
                    out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file;
    }

    private static String read(File folder, String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void assetsAreReadThroughUnitysActivity() throws Exception {
        // Paths in the jar:file form point into the apk's assets; hello.txt must exist,
        // missing.txt must not, and empty.txt has no content.
        String path = "jar:file:///data/app/base.apk!/assets/data/hello.txt";
        String missing = "jar:file:///data/app/base.apk!/assets/data/missing.txt";
        assertTrue(FileUtils.isExists(path));
        assertFalse(FileUtils.isExists(missing));
        assertEquals("xin chào 433\n", FileUtils.readFileString(path));
        assertArrayEquals("xin chào 433\n".getBytes(StandardCharsets.UTF_8), FileUtils.readFileBytes(path));
        // A missing asset reads as an empty string and a zero-length array, not as an exception.
        assertEquals("", FileUtils.readFileString(missing));
        assertEquals(0, FileUtils.readFileBytes(missing).length);
        assertEquals("", FileUtils.readFileString(path.replace("hello", "empty")));
        assertEquals(0, FileUtils.readFileBytes(path.replace("hello", "empty")).length);
    }

    @Test
    public void unZipDropsTheAssetsPrefixSkipsManifestsAndRefusesEscapingEntries() throws Exception {
        File out = new File(temp.getRoot(), "out");
        FileUtils.unZip(zip(temp.newFile("a.zip"), "assets/data/", null, "assets/data/a.txt", "A",
                "assets/bin/manifest", "M", "assets/b.txt", BIG), out.getPath());
        assertEquals("A", read(out, "data/a.txt"));
        assertEquals(BIG, read(out, "b.txt"));
        // The folder entry keeps its "assets/" prefix in the output, while file entries lose it.
        assertTrue(new File(out, "assets/data").isDirectory());
        assertFalse(new File(out, "bin/manifest").exists());

        try {
            // After the prefix is removed, "../../evil.txt" would resolve from temp/out to the
            // temp root's parent, which is the place checked below.
            FileUtils.unZip(zip(temp.newFile("evil.zip"), "assets/../../evil.txt", "E"), out.getPath());
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(temp.getRoot().getParentFile(), "evil.txt").exists());
    }

    /** Runs UnZipFile and returns what its listener heard, once it has ended. */
    private static List<String> unZipInBackground(File zip, File out) throws InterruptedException {
        final List<String> heard = new ArrayList<>();
        FileUtils.UnZipFile(zip.getPath(), out.getPath(), new FileUtils.ZipListener() {
            public synchronized void zipStart() { heard.add("start"); }
            public synchronized void zipProgress(int progress) { heard.add(String.valueOf(progress)); }
            public synchronized void zipFail() { heard.add("fail"); }
            public synchronized void zipSuccess() { heard.add("success"); }
        });
        // Returns whatever was heard even if neither end arrives, so a stalled extraction fails
        // the assertions instead of blocking the test.
        for (int i = 0; i < 200 && !(heard.contains("success") || heard.contains("fail")); i++) {
            Thread.sleep(50);
        }
        return heard;
    }

    @Test
    public void unZipFileReportsStartRisingProgressThenSuccessOrFail() throws Exception {
        File out = new File(temp.getRoot(), "out");
        List<String> heard = unZipInBackground(zip(temp.newFile("a.zip"), "assets/b.txt", BIG, "assets/c.txt", BIG), out);
        assertEquals("start", heard.get(0));
        assertEquals("success", heard.get(heard.size() - 1));
        assertEquals("100", heard.get(heard.size() - 2));
        // Index 1 holds the first progress value, so each later value is compared with the one
        // before it; for example, start, 30, 60, 100, success passes.
        for (int i = 2; i < heard.size() - 1; i++) {
            assertTrue(heard.toString(), Integer.parseInt(heard.get(i)) > Integer.parseInt(heard.get(i - 1)));
        }
        // More than four entries means at least three progress reports between start and success.
        assertTrue(heard.size() > 4);
        assertEquals(BIG, read(out, "c.txt"));

        File text = temp.newFile("text.zip");
        Files.write(text.toPath(), "no zip here".getBytes(StandardCharsets.UTF_8));
        // A file that is not a zip reports start and fail with no progress in between.
        assertEquals(Arrays.asList("start", "fail"), unZipInBackground(text, out));
        assertEquals(Arrays.asList("start", "fail"), unZipInBackground(zip(temp.newFile("evil.zip"), "assets/../../evil.txt", "E"), out));
    }

    @Test
    public void unZipObbFillsANewFolderAtOnceAndAnEmptyOneInTheBackground() throws Exception {
        String obbPath = FileUtils.getObbFilePath(context);
        // The obb name has the form main.versionCode.package.obb; version code 3 is the one
        // HelpersTest expects.
        assertTrue(obbPath.endsWith("/Android/obb/com.lanrivex.vuabongda/main.3.com.lanrivex.vuabongda.obb"));
        File fresh = new File(temp.getRoot(), "fresh");
        // With no obb file on disk, the call still returns true and creates nothing.
        assertTrue(FileUtils.unZipObb(context, fresh.getPath()));
        assertFalse(fresh.exists());

        zip(new File(obbPath), "assets/b.txt", BIG);
        // A folder that does not exist yet is filled before the call returns, so it is read right
        // away.
        assertTrue(FileUtils.unZipObb(context, fresh.getPath()));
        assertEquals(BIG, read(fresh, "b.txt"));

        File filled = temp.newFolder("filled");
        new File(filled, "old.txt").createNewFile();
        // A folder that already has files is left alone, and nothing from the obb is extracted
        // into it.
        assertTrue(FileUtils.unZipObb(context, filled.getPath()));
        assertFalse(new File(filled, "b.txt").exists());

        File empty = temp.newFolder("empty");
        // An existing empty folder is filled in the background, so the test polls the success flag
        // and then checks for progress 100.
        assertTrue(FileUtils.unZipObb(context, empty.getPath()));
        for (int i = 0; i < 200 && !FileUtils.isUnZipSuccess(); i++) {
            Thread.sleep(50);
        }
        assertTrue(FileUtils.isUnZipSuccess());
        assertEquals(100, FileUtils.unZipProgress());
        assertEquals(BIG, read(empty, "b.txt"));

        Files.write(new File(obbPath).toPath(), "no zip here".getBytes(StandardCharsets.UTF_8));
        // The obb is overwritten with plain text, so the background extraction into an empty
        // folder must end in failure.
        assertTrue(FileUtils.unZipObb(context, temp.newFolder("broken").getPath()));
        for (int i = 0; i < 200 && !FileUtils.isUnZipFail(); i++) {
            Thread.sleep(50);
        }
        assertTrue(FileUtils.isUnZipFail());
    }
}
