/*
 * Reads files packed in the APK's assets through the current Unity activity, and extracts the
 * game's main OBB expansion archive into a folder. An asset path may carry any prefix up to an
 * "assets" segment, and each reader cuts that prefix off before opening the asset. unZipObb finds
 * the OBB with getObbFilePath. It then either extracts it on the calling thread with unZip, or
 * hands it to an UnZipMainThread whose listener writes the static progress, success and failure
 * fields that the polling getters return. Both extraction paths pass entry names through
 * entryFile, which throws for names that resolve outside the target folder.
 */
package com.drabero.studio433;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    static final String DEBUG_TAG = "433studio";

    public static boolean isExists(String assetsPath) {
        // Keeps what follows "assets" plus one separator character, e.g.
        // "base.apk!/assets/cfg/a.json" becomes "cfg/a.json". When the path has no "assets",
        // indexOf gives -1 and only the first six characters are dropped.
        assetsPath = assetsPath.substring(assetsPath.indexOf("assets") + 7);
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        try {
            // Opening and at once closing the stream is the existence test: AssetManager.open
            // throws IOException for a missing asset, and that becomes false.
            InputStream inputStream = am.open(assetsPath);
            inputStream.close();
        }catch (IOException e){
            Log.e(DEBUG_TAG, "list file not exist path:" + assetsPath);
            return false;
        }
        return true;
    }

    /**
     * Reads the whole asset and decodes it as UTF-8. An asset that cannot be read gives "".
     */
    public static String readFileString(String assetsPath) throws UnsupportedEncodingException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//字节数组输出流,
        try {
            // Same prefix cut as isExists, done inside the try so a failure here is only logged.
            assetsPath = assetsPath.substring(assetsPath.indexOf("assets") + 7);
            AssetManager am = UnityPlayer.currentActivity.getAssets();
            InputStream inputStream = am.open(assetsPath);

            // available() only sizes the read buffer, 1024 when it reports 0. The loop keeps
            // reading until -1, so the content is not limited to this first length.
            int length = inputStream.available();
            Log.d(DEBUG_TAG, "readFileString:" + assetsPath + "-length-:" + length);

            //创建存放文件内容的数组
            byte[] buffer = new byte[length > 0 ? length : 1024];
            //定义读取长度
            int len = 0;
            //循环读取文件内容
            while ((len = inputStream.read(buffer)) != -1) {
                //把读取到的内容写入到输出流中
                outputStream.write(buffer, 0, len);
            }
            //把读取到的输出流转换为字符串
            System.out.println(outputStream.toString("UTF-8"));
            //释放资源
            outputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(DEBUG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(DEBUG_TAG, e.getMessage());
            e.printStackTrace();
        }
        // Closing a ByteArrayOutputStream has no effect, so this still decodes whatever was
        // written. A read that fails partway returns the text gathered so far, not an empty
        // string.
        return outputStream.toString("UTF-8");
    }

    /**
     * Same as readFileString, but returns the raw bytes; an asset that cannot be read gives none.
     */
    public static byte[] readFileBytes(String assetsPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//字节数组输出流,
        try {
            assetsPath = assetsPath.substring(assetsPath.indexOf("assets") + 7);
            AssetManager am = UnityPlayer.currentActivity.getAssets();
            InputStream inputStream = am.open(assetsPath);

            int length = inputStream.available();
            Log.d(DEBUG_TAG, "readFileBytes:" + assetsPath + "-length-:" + length);

            //创建存放文件内容的数组
            byte[] buffer = new byte[length > 0 ? length : 1024];
            //定义读取长度
            int len = 0;
            //循环读取文件内容
            while ((len = inputStream.read(buffer)) != -1) {
                //把读取到的内容写入到输出流中
                outputStream.write(buffer, 0, len);
            }
            //释放资源
            outputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(DEBUG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(DEBUG_TAG, e.getMessage());
            e.printStackTrace();
        }
        // An exception during reading returns only the bytes copied before it.
        return outputStream.toByteArray();
    }

    public static void UnZipFile(String zipPath, String outputPath, ZipListener listener) {
        // Returns at once; the outcome reaches the caller only through the listener, which is
        // called on the new thread.
        Thread thread = new UnZipMainThread(zipPath, outputPath, listener);
        thread.start();
    }

    /**
     * Called by UnZipMainThread: zipStart first, then zipProgress with rising percentages, then
     * zipSuccess, or zipFail when any exception is thrown.
     */
    public interface ZipListener {
        public void zipStart();
        public void zipProgress(int progress);
        public void zipFail();
        public void zipSuccess();
    }

    /**
     * Written by the unZipObb listener on the extraction thread and read by polling callers
     * through isUnZipSuccess; nothing resets it.
     */
    static boolean bUnZipFileSuccess = false;
    public static boolean isUnZipSuccess() {
        return bUnZipFileSuccess;
    }
    /**
     * Set to true only by the listener in unZipObb when the background extraction fails, and
     * never reset.
     */
    static boolean bUnZipFileFail = false;
    public static boolean isUnZipFail() {
        return bUnZipFileFail;
    }
    /**
     * Starts at 1 and holds the last percentage the unZipObb listener received, so it only rises,
     * e.g. 40 after 4 MB of a 10 MB archive.
     */
    static int nUnZipProgress = 1;
    public static int unZipProgress() {
        return nUnZipProgress;
    }

    /**
     * Returns false only when the OBB path cannot be built. A missing OBB, a non-empty output
     * folder and a started extraction all return true. In the last case, completion must be polled
     * through isUnZipSuccess, isUnZipFail and unZipProgress.
     */
    public static boolean unZipObb(Context context, String outputPath) throws IOException {
        String obbFilePath = getObbFilePath(context);

        Log.d(DEBUG_TAG, "obbFilePath:" + obbFilePath + "#outputPath#: " + outputPath);
        if (obbFilePath == null) {
            return false;
        }
        File obbFile = new File(obbFilePath);
        if (!obbFile.exists()) {
            //没找到下载的obb文件
            Log.d(DEBUG_TAG, "obb not exist");
            return true;
        } else {
            File outputFolder = new File(outputPath);
            if (!outputFolder.exists()) {
                Log.d(DEBUG_TAG, "outputFolder not exist");
                // A missing folder is created and filled synchronously here. This blocks the
                // caller, passes any IOException from unZip up, and leaves the static flags
                // untouched.
                outputFolder.mkdirs();
                //没找到下载的压缩文件夹，直接解开就好了
                FileUtils.unZip(obbFile, outputFolder.getAbsolutePath());
            } else {
                Log.d(DEBUG_TAG, "outputFolder.listFiles().length: " + outputFolder.listFiles().length);
                // Any existing entry, even a single file, counts as already extracted and skips
                // the OBB.
                if (outputFolder.listFiles().length != 0) {
                    Log.d(DEBUG_TAG, "outputFolder.listFiles() != null");
                    return true;
                } else {
                    Log.d(DEBUG_TAG, "outputFolder.listFiles() == null");
                    // An existing but empty folder is filled in the background; the anonymous
                    // listener only copies results into the static fields.
                    FileUtils.UnZipFile(obbFilePath, outputFolder.getAbsolutePath(), new ZipListener() {
                        @Override
                        public void zipStart() {
                        }
                        @Override
                        public void zipProgress(int i) {
                            Log.d(DEBUG_TAG, "zipProgress: " + i);
                            nUnZipProgress = i;
                        }
                        @Override
                        public void zipFail() {
                            Log.d(DEBUG_TAG, "zipFail");
                            bUnZipFileFail = true;
                        }
                        @Override
                        public void zipSuccess() {
                            Log.d(DEBUG_TAG, "zipSuccess");
                            bUnZipFileSuccess = true;
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Streams the archive entry by entry on the calling thread and skips names ending in
     * "manifest". It makes folders for directory entries and copies file entries in 1 KB chunks.
     * An entry outside targetPath, or any I/O error, throws out of the method.
     */
    public static void unZip(File file, String targetPath) throws IOException {
        ZipEntry zipEntry;
        String szName = "";
        Log.d(DEBUG_TAG, "begin unZip:" + file);

        FileUtils.createDirectoryIfNeeded(targetPath);
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(file));
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (szName.endsWith("manifest")) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                //獲取部件的檔案夾名
                szName = szName.substring(0, szName.length());
                Log.d(DEBUG_TAG, "zipEntry.isDirectory(): " + szName);
                File folder = entryFile(targetPath, szName);
                folder.mkdirs();
            } else {
                // File entries lose their first seven characters, e.g. "assets/ui/a.png" becomes
                // "ui/a.png". A name shorter than seven characters throws
                // StringIndexOutOfBoundsException.
                szName = szName.substring(7, szName.length());
                File outFile = entryFile(targetPath, szName);
                //解压后的文件夹路径 + 文件名
                FileUtils.createDirectoryIfNeeded(outFile.getParent());
                outFile.createNewFile();
                FileOutputStream out = new FileOutputStream(outFile);
                int len;
                byte[] buffer = new byte[1024];
                // inZip.read returns -1 at the end of the current entry, not of the archive, so
                // each loop copies exactly one file.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Resolves both paths canonically, following "..", so "../x" or "a/../../x" lands outside
     * basePath and throws. A name that resolves to the folder itself is allowed.
     */
    private static File entryFile(String targetPath, String szName) throws IOException {
        String basePath = new File(targetPath).getCanonicalPath();
        File entry = new File(targetPath + File.separator + szName);
        String entryPath = entry.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/out2" from passing a prefix test
        // against "/data/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside the target folder: " + szName);
        }
        return entry;
    }

    /**
     * Creates szPath and any missing parents when it is absent or is a plain file. A failed mkdirs
     * is silent, and the same path is returned for chaining.
     */
    static String createDirectoryIfNeeded(String szPath) {
        File file = new File(szPath);
        if (!file.exists() || !file.isDirectory())
            file.mkdirs();
        return szPath;
    }

    static String getObbFilePath(Context context) {
        // Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb, e.g.
        // version 12 of com.example.game gives
        // .../Android/obb/com.example.game/main.12.com.example.game.obb. It returns null only when
        // the package manager cannot find the app's own package.
        String externalAndroidObbPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Android/obb/";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;

            String obbFilePath = externalAndroidObbPath + context.getPackageName() + File.separator
                    + "main" + "." + versionCode + "." + context.getPackageName() + ".obb";
            return obbFilePath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
