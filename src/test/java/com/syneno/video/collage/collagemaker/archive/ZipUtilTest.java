/*
 * Checks ZipUtil.unzip on a two-entry archive built in a temporary folder. The entry under sub/
 * must be written with its bytes, and the ../ entry must not be written beside the target. The
 * count of the process's open file descriptors must be the same before and after.
 */
package com.syneno.video.collage.collagemaker.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesEntriesSkipsThoseOutsideTheTargetAndClosesTheArchive() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sub/a.png"));
            out.write(new byte[] {1, 2, 3});
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(new byte[] {9});
        }
        File target = new File(tmp.getRoot(), "out");
        // Counting /proc/self/fd entries works only on Linux; an archive left open would add one
        // more.
        int openFiles = new File("/proc/self/fd").list().length;

        ZipUtil.unzip(zip.getPath(), target.getPath());

        assertEquals(openFiles, new File("/proc/self/fd").list().length);   // the archive is closed again

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(target, "sub/a.png").toPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertTrue(target.isDirectory());
    }
}
