/*
 * Extracts zip archives on one shared background thread and reports progress to JavaScript through
 * ConchJNI.RunJS. unzip3 extracts each safe entry under a folder named after the archive and calls
 * onUnZipBackFunc2 for it. unzip instead registers every entry in JSBridge.map and asks JavaScript
 * for its hash. unzip2 takes a key and hash, removes that entry from the map, extracts it to a
 * hash-named cache path and calls onUnZipBackFunc for the entry flagged last.
 */
package unzip;

import demo.JSBridge;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eldetia.game.browser.ConchJNI;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

public class UnZipFiles {
    // 解压线程
    public static ExecutorService unZipThread = Executors.newSingleThreadExecutor();

    /**
     * 创建抽象缓存文件
     *
     * @param zipPath   zip文件路径
     * @param cachePath app缓存目录
     */
    public static void unzip(String zipPath, String cachePath) {
        unZipThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipFile zipFile = new ZipFile(zipPath);
                    List<FileHeader> filelist = zipFile.getFileHeaders();

                    for (int i = 0; i < filelist.size(); i++) {
                        String entryName = filelist.get(i).getFileName();
                        // Keys are the entry name with a leading slash, for example "img/a.png"
                        // becomes "/img/a.png"; unzip2 must be given this form to find the entry.
                        String key = "/" + entryName;
                        // Only the final header is flagged, and unzip2 uses the flag to fire the
                        // completion callback.
                        boolean isLast = i == filelist.size() - 1;
                        // Every ZipFileObj from one archive shares the same ZipFile, so later
                        // unzip2 calls extract from it.
                        ZipFileObj fileObj = new ZipFileObj(zipFile, cachePath, entryName, zipPath, isLast);
                        JSBridge.map.put(key, fileObj);

                        ConchJNI.RunJS("window.getLayaStrHash && window.getLayaStrHash('" + jsString(key) + "')");
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // zip 解压
    public static void unzip3(String zipPath, String cachePath) {
        unZipThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipFile zipFile = new ZipFile(zipPath);
                    // For example, "/data/x/pack.zip" gives the extraction root "/data/x/pack".
                    String newRoot = zipPath.replace(".zip", "");
                    List<FileHeader> filelist = zipFile.getFileHeaders();

                    for (int i = 0; i < filelist.size(); i++) {
                        String entryName = filelist.get(i).getFileName();
                        // Entries whose resolved path would leave newRoot, such as names
                        // containing "../", are skipped without a callback.
                        if (!isInsideRoot(newRoot, entryName)) {
                            continue;
                        }
                        zipFile.extractFile(entryName, newRoot);
                        String newPath = newRoot + "/" + entryName;
                        // Written unquoted into the script, so JavaScript receives a boolean
                        // rather than a string.
                        String isLast = i == filelist.size() - 1 ? "true" : "false";
                        ConchJNI.RunJS("window.onUnZipBackFunc2 && window.onUnZipBackFunc2('" + jsString(newPath) + "','" + jsString(entryName) + "','" + jsString(zipPath) + "'," + isLast + ");");
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class ZipFileObj {
        public ZipFile zipFile;
        public String cachePath;
        public String path;
        public String zipPath;
        public Boolean isLast;

        public ZipFileObj(ZipFile zipFile, String cachePath, String path, String zipPath, Boolean isLast) {
            this.zipFile = zipFile;
            this.cachePath = cachePath;
            this.path = path;
            this.zipPath = zipPath;
            this.isLast = isLast;
        }
    }

    public static void unzip2(final String sources, final String hashStr) {
        unZipThread.execute(new Runnable() {
            @Override
            public void run() {

                // remove makes each key usable once; a repeated or unknown key returns without
                // extracting.
                ZipFileObj fileObj = JSBridge.map.remove(sources);
                if (fileObj == null) return;

                ZipFile zipFile = fileObj.zipFile;
                String path = fileObj.path;
                String newRoot = fileObj.cachePath + "/files/";
                // hashStr needs at least two characters, or substring throws on the executor
                // thread; for example, "ab12cd" extracts to cachePath/files/ab/12cd.
                String dir = hashStr.substring(0, 2);
                String name = hashStr.substring(2);
                String newPath = newRoot + dir + "/";
                File target = new File(newPath + name);
                // A file already at the target is left as it is and extraction is skipped.
                if (!target.exists()) {
                    try {
                        // Passing name writes the entry into newPath under that file name instead
                        // of the entry's own path.
                        zipFile.extractFile(path, newPath, new UnzipParameters(), name);
                    } catch (ZipException e) {
                        e.printStackTrace();
                    }
                }
                // The completion callback depends only on this entry's flag, not on how many other
                // entries have been extracted.
                if (fileObj.isLast) {
                    ConchJNI.RunJS("window.onUnZipBackFunc && window.onUnZipBackFunc('" + jsString(fileObj.zipPath) + "')");
                }
            }
        });
    }

    private static boolean isInsideRoot(String root, String entryName) {
        try {
            // Canonical paths resolve ".." and symbolic links; for example, root /a/pack with
            // entry "../x" resolves to /a/x, which fails the prefix test.
            File base = new File(root).getCanonicalFile();
            File target = new File(base, entryName).getCanonicalFile();
            // Appending the separator keeps a sibling such as /a/pack2 from matching root /a/pack,
            // and also rejects an entry that resolves to the root itself.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // An I/O error while resolving counts as outside, so the entry is skipped.
            return false;
        }
    }

    public static String jsString(String s) {
        // Escapes text for use inside single- or double-quoted JavaScript string literals.
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            switch (ch) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                default:
                    if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }
}
