/*
 * Checks that Zip round-trips a folder tree byte for byte, releases the archive file when done,
 * and refuses to unpack an entry whose path leaves the target folder.
 */
package com.torvetix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.torvetix.utils.IOUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipRestoresTheFolder() throws IOException {
        File sub = tmp.newFolder("pages", "sub");
        IOUtils.writeBinaryFile(new byte[] {1, 2, 3}, new File(sub, "1.png"));
        File archive = new File(tmp.getRoot(), "pages.zip");
        // The parent folder pages is zipped, so entry names start with pages/, which is why the
        // restored file is read from out/pages/sub/1.png.
        Zip.zip(sub.getParentFile(), archive);

        File out = new File(tmp.getRoot(), "out");
        Zip.unzip(archive, out);
        // On Linux, /proc/self/fd lists the descriptors this process holds open; none may resolve
        // to the archive, so both zip and unzip must have closed it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(archive.getCanonicalPath(), fd.getCanonicalPath());
        }
        assertArrayEquals(new byte[] {1, 2, 3},
            IOUtils.readBinary(new File(out, "pages/sub/1.png")));
    }

    @Test
    public void unzipRejectsAnEntryOutsideTheTarget() throws IOException {
        File archive = tmp.newFile("evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
            // An entry named ../evil.txt would resolve into the temporary root, one level above
            // the out folder.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write(1);
        }
        assertThrows(IOException.class, () -> Zip.unzip(archive, new File(tmp.getRoot(), "out")));
        // The rejection must come before anything is written, so no stray file may exist beside
        // out.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
