/*
 * Extracts a zip archive on its own thread and reports progress to a FileUtils.ZipListener. run
 * first sums the uncompressed sizes of all entries with ZipFile, then streams the archive with
 * ZipInputStream using the same naming rules as FileUtils.unZip. It reports the bytes written as a
 * percentage of that sum. updateProgress forwards a percentage only when it rises, so the listener
 * sees each value at most once. Any exception, including a rejected entry path, ends the run in
 * zipFail.
 */
package com.drabero.studio433;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipMainThread extends Thread{
    static final String DEBUG_TAG = "433studio";
    String zipFileString;
    String outPathString;
    FileUtils.ZipListener listener;

    public UnZipMainThread(String zipFileString, String outPathString, FileUtils.ZipListener listener) {
        this.zipFileString = zipFileString;
        this.outPathString = outPathString;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {
            listener.zipStart();
            long total = 0;
            // The size pre-pass must finish before streaming so the denominator is known; an
            // unreadable archive throws here, before any file is written.
            long uncompressedSize = getZipTrueSize(zipFileString);

            FileInputStream fis = new FileInputStream(zipFileString);
            ZipInputStream inZip = new ZipInputStream(fis);
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (szName.endsWith("manifest")) {
                    continue;
                } else if (zipEntry.isDirectory()) {
                    szName = szName.substring(0, szName.length());
                    File folder = entryFile(outPathString, szName);
                    folder.mkdirs();
                } else {
                    szName = szName.substring(7, szName.length());
                    File outFile = entryFile(outPathString, szName);
                    createDirectoryIfNeeded(outFile.getParent());
                    outFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(outFile);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = inZip.read(buffer)) != -1) {
                        total += len;
                        // Percentage of bytes copied so far, e.g. 1 MB of a 4 MB total gives 25. A
                        // total of zero makes the long division throw ArithmeticException, which
                        // ends in zipFail.
                        updateProgress((int) (100 * total / uncompressedSize), listener);
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            // Reached only after every entry has been copied without an exception.
            listener.zipSuccess();
            inZip.close();
        } catch (Exception e) {
            listener.zipFail();
        }
    }

    /**
     * Per-instance high-water mark starting at 0, so the first percentage passed to the listener
     * is at least 1.
     */
    int lastProgress = 0;
    private void updateProgress(int progress, FileUtils.ZipListener listener) {
        if (progress > lastProgress) {
            lastProgress = progress;
            listener.zipProgress(progress);
        }
    }

    /**
     * Throws IOException if the archive cannot be read, so a file that is no zip ends in zipFail.
     */
    private long getZipTrueSize(String unZipFile) throws IOException {
        long size = 0;
        ZipFile zipFile = new ZipFile(unZipFile);
        Enumeration<?> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
            // ZipEntry.getSize returns -1 for an entry whose size is unknown, which lowers the
            // sum.
            size = size + zipEntry.getSize();
        }
        zipFile.close();
        return size;
    }

    private File entryFile(String targetPath, String szName) throws IOException {
        String basePath = new File(targetPath).getCanonicalPath();
        File entry = new File(targetPath + File.separator + szName);
        String entryPath = entry.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside the target folder: " + szName);
        }
        return entry;
    }

    private String createDirectoryIfNeeded(String szPath) {
        File file = new File(szPath);
        if (!file.exists() || !file.isDirectory())
            file.mkdirs();
        return szPath;
    }
}
