// Stand-in for the maker's library class mivavo.lib.common.UnZipTask: unpacks a zip file into a
// folder, keeping the entries' sub-folders.
package mivavo.lib.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipTask {
    private final String zipPath;
    private final String destDir;

    public UnZipTask(Context context, String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /** Unzips on the calling thread. */
    public void doUnzip() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
