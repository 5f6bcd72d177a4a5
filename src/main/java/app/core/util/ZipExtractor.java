package app.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a directory and then deletes the zip.
 */
public class ZipExtractor {

    public String zipPath;
    public String outputDir;

    public ZipExtractor(String zipPath, String outputPath) {
        this.zipPath = zipPath;
        this.outputDir = outputPath;
        DebugLog.logVerbose("Unzip to", outputPath);
        // Creates the output directory itself, because createDir("") resolves to outputDir.
        createDir("");
    }

    /**
     * Any failure is logged and stops extraction; entries already written stay on disk, and the
     * zip is not deleted.
     */
    public void extract() {
        // The streams are closed on every path, a failed write included.
        try (FileInputStream fin = new FileInputStream(zipPath);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[2048];
            while ((zipEntry = zin.getNextEntry()) != null) {
                // skip entries whose path would escape the output directory
                File target = new File(outputDir, zipEntry.getName());
                // The trailing separator stops a sibling path with the same prefix from passing,
                // e.g. "/out2" against "/out".
                if (!target.getCanonicalPath().startsWith(new File(outputDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    createDir(zipEntry.getName());
                } else {
                    // Parent folders are made here too, as a zip need not list a file's folder
                    // before it, or at all.
                    target.getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(outputDir + "/" + zipEntry.getName())) {
                        int count = 0;
                        while ((count = zin.read(buffer)) > 0) {
                            fout.write(buffer, 0, count);
                        }
                    }
                    zin.closeEntry();
                }
            }
            zin.close();
            new File(zipPath).delete();
        } catch (Exception ex) {
            DebugLog.logVerbose("Decompress", ex);
        }
    }

    public final void createDir(String name) {
        // Resolved inside outputDir: the caller passes a path with no trailing "/".
        File newDir = new File(outputDir, name);
        if (!newDir.isDirectory()) {
            newDir.mkdirs();
        }
    }

}
