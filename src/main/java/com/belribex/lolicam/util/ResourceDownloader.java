/*
 * Downloads a file into a directory and, for zip archives, unpacks it into a folder under the
 * storage base directory, returning that folder's path. Progress is kept in the static fields
 * currentFileName, downloadedBytes and totalBytes, which all calls share. Both unpacking methods
 * place each entry through resolveEntry, which throws when an entry's canonical path falls outside
 * the output directory.
 */
package com.belribex.lolicam.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceDownloader {
    static String currentFileName;
    static int downloadedBytes;
    static int totalBytes;

    public static String downloadAndExtract(String url, String targetDir) throws IOException {
        String[] segments = url.split("/");
        String fileName = segments[segments.length - 1];
        currentFileName = "/" + fileName;
        String storedName = currentFileName;
        if (new File(targetDir + currentFileName).exists()) {
            File extractedDir = new File(targetDir + currentFileName + "/fileName2341fileName");
            if (extractedDir.exists()) {
                return extractedDir.getPath();
            }
            // The test is "contains zip" anywhere in the name, not the extension, so "zipper.png"
            // also counts.
            if (currentFileName.contains("zip")) {
                try {
                    return unzipArchive(targetDir + currentFileName, fileName.replace(".zip", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
        URLConnection conn = new URL(url).openConnection();
        conn.connect();
        InputStream inputStream = conn.getInputStream();
        // getContentLength returns -1 when the server sends no length.
        totalBytes = conn.getContentLength();
        if (totalBytes <= 0) {
        }
        if (inputStream == null) {
            throw new RuntimeException("stream is null");
        }
        try (FileOutputStream outputStream = new FileOutputStream(targetDir + currentFileName)) {
            byte[] buffer = new byte[1024];
            // Reset for each download; it counts bytes written so far.
            downloadedBytes = 0;
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
                downloadedBytes += bytesRead;
            }
        } catch (IOException e) {
            // A part-written file would pass for the whole pack on the next call.
            new File(targetDir + currentFileName).delete();
            // On a write failure the input stream is closed and the IOException is passed on to
            // the caller.
            inputStream.close();
            throw e;
        }
        // null for non-zip files or a failed unpack; the downloaded file stays in place.
        String result = null;
        if (currentFileName.contains("zip")) {
            try {
                result = unzipArchive(targetDir + currentFileName, fileName.replace(".zip", ""));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            inputStream.close();
        } catch (Exception e3) {
            Log.e("tag", "error: " + e3.getMessage(), e3);
        }
        return result;
    }

    /**
     * Unpacks into StorageUtils.baseDir/dirName + "2341" + the archive name without ".zip". For
     * example, dirName "pack" and "pack.zip" give baseDir/pack2341pack. That path is returned
     * after the last entry.
     */
    public static String unzipArchive(String archivePath, String dirName) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(archivePath));
        String outDir = createSubDirectory(dirName + "2341" + new File(archivePath).getName().replace(".zip", ""));
        while (true) {
            ZipEntry entry = zipInputStream.getNextEntry();
            if (entry == null) {
                zipInputStream.close();
                return outDir;
            }
            String name = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end in "/", which is stripped before the directories are
                // made.
                resolveEntry(outDir, name.substring(0, name.length() - 1)).mkdirs();
            } else {
                File outFile = resolveEntry(outDir, name);
                outFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                while (true) {
                    int count = zipInputStream.read(buf);
                    if (count == -1) {
                        break;
                    }
                    fos.write(buf, 0, count);
                    fos.flush();
                }
                fos.close();
            }
        }
    }

    public static String createSubDirectory(String dirName) {
        String dirPath = StorageUtils.baseDir + "/" + dirName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Same unpacking as unzipArchive, but into targetDir as given, and it returns nothing.
     */
    public static void extractZip(String archivePath, String targetDir) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(archivePath));
        File zipFile = new File(archivePath);
        while (true) {
            ZipEntry entry = zipInputStream.getNextEntry();
            if (entry == null) {
                zipInputStream.close();
                return;
            }
            String name = entry.getName();
            if (entry.isDirectory()) {
                resolveEntry(targetDir, name.substring(0, name.length() - 1)).mkdirs();
            } else {
                File outFile = resolveEntry(targetDir, name);
                outFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                while (true) {
                    int count = zipInputStream.read(buf);
                    if (count == -1) {
                        break;
                    }
                    fos.write(buf, 0, count);
                    fos.flush();
                }
                fos.close();
            }
        }
    }

    /**
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before
     * comparing. For example, base "/data/out" with entry "../x" resolves to "/data/x" and throws,
     * which aborts the extraction and leaves files already written in place.
     */
    private static File resolveEntry(String baseDir, String name) throws IOException {
        File outFile = new File(baseDir + File.separator + name);
        String basePath = new File(baseDir).getCanonicalPath();
        String outPath = outFile.getCanonicalPath();
        // Adding the separator keeps "/data/out2" from passing as inside "/data/out".
        if (!outPath.equals(basePath) && !outPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return outFile;
    }

    /**
     * Returns the path whether or not mkdirs succeeded.
     */
    public static String createDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }
}
