/*
 * Zips two small text files in a temporary folder and runs both of JSBridge's unzip modes on them.
 * unzip2 extracts beside a folder named after the archive and reports each entry. unzip asks the
 * game for a hash of each path, then stores each entry under that hash and reports the archive
 * once all hashes have arrived. Results are read from ConchJNI.scripts after waiting on the unzip
 * thread.
 */
package unzip;

import static org.junit.Assert.assertEquals;

import demo.JSBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eldetia.game.browser.ConchJNI;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnZipFilesTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String zip;
    /**
     * Index in ConchJNI.scripts up to which scripts have already been returned; scripts() advances
     * it.
     */
    private int seen;

    @Before
    public void makeZip() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        Files.write(a.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        zip = new File(tmp.getRoot(), "pack.zip").getPath();
        new ZipFile(zip).addFiles(new ArrayList<>(Arrays.asList(a, b)), new ZipParameters());
        seen = ConchJNI.scripts.size();
    }

    /** Waits for the unzip thread and returns the scripts handed to the game since the last call. */
    private List<String> scripts() throws Exception {
        // Blocks until an empty task submitted to unZipThread has run; the test relies on this
        // meaning the earlier unzip work is done.
        UnZipFiles.unZipThread.submit(() -> { }).get();
        List<String> js = new ArrayList<>(ConchJNI.scripts.subList(seen, ConchJNI.scripts.size()));
        seen = ConchJNI.scripts.size();
        return js;
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzip2ExtractsNextToTheZipAndReportsEachEntry() throws Exception {
        JSBridge.unzip2(zip, tmp.getRoot().getPath());

        // The files land in a folder named after the archive without .zip, so pack.zip extracts to
        // pack.
        String root = tmp.getRoot() + "/pack";
        // The last argument is false for a.txt and true for b.txt, the final entry.
        assertEquals(Arrays.asList(
                "window.onUnZipBackFunc2 && window.onUnZipBackFunc2('" + root + "/a.txt','a.txt','" + zip + "',false);",
                "window.onUnZipBackFunc2 && window.onUnZipBackFunc2('" + root + "/b.txt','b.txt','" + zip + "',true);"),
                scripts());
        assertEquals("alpha", read(root + "/a.txt"));
        assertEquals("beta", read(root + "/b.txt"));
    }

    @Test
    public void unzipStoresEachEntryUnderTheHashTheGameGives() throws Exception {
        String cache = tmp.newFolder("cache").getPath();
        JSBridge.unzip(zip, cache);
        // unzip first asks the game for a hash of each entry path and waits for the answers.
        assertEquals(Arrays.asList("window.getLayaStrHash && window.getLayaStrHash('/a.txt')",
                "window.getLayaStrHash && window.getLayaStrHash('/b.txt')"), scripts());

        JSBridge.onGetLayaStrHash("/a.txt", "ab12");
        JSBridge.onGetLayaStrHash("/b.txt", "cd34");
        // Only after both answers does the single completion call with the archive path arrive.
        assertEquals(Arrays.asList("window.onUnZipBackFunc && window.onUnZipBackFunc('" + zip + "')"), scripts());
        // The hash ab12 splits into a folder ab and a file 12 under files.
        assertEquals("alpha", read(cache + "/files/ab/12"));
        assertEquals("beta", read(cache + "/files/cd/34"));
    }
}
