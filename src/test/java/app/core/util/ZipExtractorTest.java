/*
 * Builds small zip archives in a temporary folder and extracts them with ZipExtractor into a
 * nested target that does not exist yet. The asserts check three things: file and folder entries
 * land under the target, an entry naming a parent path is not written outside it, and extract
 * deletes the archive when it is done.
 */
package app.core.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unpacksFilesAndFoldersInsideTheTargetAndDeletesTheZip() throws Exception {
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "contents.json", "{}");
            out.putNextEntry(new ZipEntry("preview_images/"));
            put(out, "preview_images/0.webp", "image");
            // A ../ entry would land beside the target folder; the test expects no file there.
            put(out, "../escaped.txt", "outside");
        }
        // stickerpacks/abc is not created beforehand, so extract has to make it.
        File pack = new File(folder.getRoot(), "stickerpacks/abc");

        new ZipExtractor(zip.getAbsolutePath(), pack.getAbsolutePath()).extract();

        assertEquals("{}", read(new File(pack, "contents.json")));
        assertEquals("image", read(new File(pack, "preview_images/0.webp")));
        assertFalse(new File(pack.getParentFile(), "escaped.txt").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void makesTheFoldersOfFilesWhoseFolderIsNotListed() throws Exception {
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // There is no folder entry for preview_images, so its folder must be made from the
            // file's own path.
            put(out, "preview_images/0.webp", "image");
            put(out, "contents.json", "{}");
        }
        File pack = new File(folder.getRoot(), "stickerpacks/abc");

        new ZipExtractor(zip.getAbsolutePath(), pack.getAbsolutePath()).extract();

        assertEquals("image", read(new File(pack, "preview_images/0.webp")));
        assertEquals("{}", read(new File(pack, "contents.json")));
        assertFalse(zip.exists());
    }

    /**
     * Opening the next entry, or closing the stream, ends the current one, so no closeEntry call
     * is needed.
     */
    static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
