/*
 * Extracts every entry of a zip archive into a target directory, streaming each file entry through
 * a 4 KB buffer and creating folders as needed. Entries whose resolved path falls outside the
 * target directory are passed over. Any I/O error ends extraction with a printed stack trace
 * instead of an exception to the caller.
 */
package com.syneno.video.collage.collagemaker.archive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void unzip(String zipFile, String targetDir) {
        // The trailing slash lets entry names be joined by plain concatenation; without it "out"
        // plus "a.txt" would become "outa.txt".
        if (!targetDir.endsWith("/")) {
            targetDir = targetDir + "/";
        }
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry; //每个zip条目的实例
            // Canonical path with a separator appended, so a sibling folder such as "/data/outx"
            // does not pass the prefix test meant for "/data/out/".
            String targetRoot = new File(targetDir).getCanonicalPath() + File.separator;

            while ((entry = zis.getNextEntry()) != null) {
                strEntry = entry.getName();
                File entryFile = new File(targetDir+strEntry);
                // 跳过会解压到目标目录之外的条目
                if (!entryFile.getCanonicalPath().startsWith(targetRoot)) {
                    zis.closeEntry();
                    continue;
                }
                if (!entry.isDirectory()){
                    // Parent folders are made here because a file entry can come before its
                    // directory entry, or without one.
                    File entryDir = entryFile.getParentFile();
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(entryFile)) {
                        int count;
                        byte data[] = new byte[BUFFER];
                        // read returns only the current entry's bytes and signals its end, so this
                        // loop stops at the entry boundary.
                        while ((count = zis.read(data)) > 0) {
                            fos.write(data, 0, count);
                        }
                    }
                }else {
                    entryFile.mkdirs();
                }

                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
