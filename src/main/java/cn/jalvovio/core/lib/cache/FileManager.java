/*
 * Stores each failed request as a file under the app's private files directory and hands those
 * files back for replay. cacheUrl names a new file by the current time in milliseconds plus a GET
 * or POST suffix and passes it to writeFile. writeFile resolves the directory through
 * getWritableCache, creates missing folders and the file through ensureFile, then writes the text.
 * listCacheFiles returns the paths ending in one of the suffixes, and readFile returns a file's
 * whole content. Failures come back as an empty string, false or an empty list instead of
 * exceptions.
 */
package cn.jalvovio.core.lib.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.MiaoCoreApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理者
 *
 */
public class FileManager {

    /**
     * listCacheFiles picks up only files ending with these two suffixes, so any other name written
     * to this folder is skipped there.
     */
    public static final String GET_SUFFIX = "_GET.dat";
    public static final String POST_SUFFIX = "_POST.dat";
    private static final String CACHE_DIR_NAME = "cn.jalvovio.lib/cache/urls";

    private static FileManager instance = null;

    private final String tag = getClass().getSimpleName();

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (instance == null)
            instance = new FileManager();
        return instance;
    }

    /**
     * 获取Cache 目录路径
     *
     * @return cache 目录
     */
    public String getWritableCache() {
        // Returns an empty string when there is no application context or the files directory
        // cannot be written to; callers treat that as having no cache location.
        Context context = MiaoCoreApplication.getContext();
        if (context == null) {
            return "";
        }

        File dir = context.getFilesDir();
        if (dir == null || !dir.canWrite()) {
            return "";
        }
        return getCacheDirPath();
    }

    /**
     * 返回缓存路径
     *
     * @return
     */
    public String getCacheDirPath() {
        Context context = MiaoCoreApplication.getContext();
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        // For example "<filesDir>/cn.jalvovio.lib/cache/urls/". The trailing slash lets callers append
        // a file name directly.
        return context.getFilesDir().getAbsolutePath() + "/" + CACHE_DIR_NAME + "/";
    }

    /**
     * 缓存请求失败的 Url
     *
     * @param json
     * @param requestType
     */
    public void cacheUrl(String json, String requestType) {
        if (TextUtils.isEmpty(requestType))
            return;

        // A requestType other than POST or GET is used unchanged as the file name, so repeated
        // calls with it overwrite one file.
        String fileName = requestType;
        if (requestType.equals("POST")) {
            // For example, a call at time 1234 writes 1234_POST.dat; two calls in the same
            // millisecond share a name, and the later one replaces the earlier.
            fileName = System.currentTimeMillis() + POST_SUFFIX;
        } else if (requestType.equals("GET")) {
            fileName = System.currentTimeMillis() + GET_SUFFIX;
        }

        // isAppend false truncates any existing file of that name instead of adding to it.
        writeFile(json, fileName, false);
    }

    /**
     * 读取 url 文件内容
     *
     * @param urlFilePath
     * @return
     */
    public String readFile(String urlFilePath) {
        if (TextUtils.isEmpty(urlFilePath)) {
            return "";
        }

        FileReader reader = null;
        try {
            File file = new File(urlFilePath);
            if (!file.exists()) {
                return "";
            }
            StringBuffer sBuffer = new StringBuffer();
            char[] chars = new char[1024];
            int len = 0;
            reader = new FileReader(file);
            // Reads in 1024-char chunks until read returns -1; FileReader decodes with the
            // platform default charset.
            while ((len = reader.read(chars)) != -1) {
                sBuffer.append(chars, 0, len);
            }
            // closeQuietly in finally closes the reader again, which has no effect on a reader
            // that is already closed.
            reader.close();
            return sBuffer.toString();
        } catch (Exception e) {
        } finally {
            closeQuietly(reader);
        }

        // Reached only when opening or reading threw, so a read error gives the same empty string
        // as a missing file.
        return "";
    }

    /**
     * Close failures are printed and swallowed, so cleanup in finally never replaces the method's
     * result.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * 保存请求失败的 Url 地址
     *
     * @param urls
     * @param fileName
     */
    public boolean writeFile(String urls, String fileName, boolean isAppend) {
        // getWritableCache ends with a slash, so the name is appended directly, for example
        // <filesDir>/cn.jalvovio.lib/cache/urls/1234_GET.dat.
        String fileUrl = getWritableCache() + fileName;
        Log.i(tag, "请求失败缓存url===" + fileUrl);
        // Empty content is refused, so no zero-length cache file is created.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(urls))
            return false;

        FileWriter fileWriter = null;
        try {
            File file = ensureFile(fileUrl);
            Log.i(tag, "创建文件==file.exists()==" + fileUrl + "  " + file.exists());
            // ensureFile ignores the results of mkdirs and createNewFile, so existence is checked
            // here instead.
            if (!file.exists()) {
                Log.i(tag, "创建文件失败");
                return false;
            }
            fileWriter = new FileWriter(file, isAppend);
            fileWriter.write(urls);
            fileWriter.flush();
            fileWriter.close();

            return true;
        } catch (Exception e) {
        } finally {
            closeQuietly(fileWriter);
        }

        return false;
    }

    /**
     * 创建文件
     *
     * @param file 文件路径
     * @return {@link File}
     * @throws IOException IOException
     */
    public File ensureFile(String file) throws IOException {
        if (TextUtils.isEmpty(file))
            throw new IOException("文件路径为空");
        File mFile = new File(file);
        // The cache folders are created here on demand rather than when the path is built.
        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
        }
        if (!mFile.exists()) {
            mFile.createNewFile();
        }
        return mFile;
    }

    /**
     * 返回 Cache 下面所有的文件
     *
     * @return
     */
    public List<String> listCacheFiles() {
        String cacheDir = getWritableCache();
        List<String> fileUrls = new ArrayList<String>();
        try {
            File mFile = new File(cacheDir);
            File[] files = mFile.listFiles();
            // When the directory is missing or cacheDir is empty, listFiles returns null; the
            // resulting exception is caught and an empty list is returned.
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    // Full paths are collected, which is the form readFile and the resend methods
                    // of CacheDataRequestManager take.
                    String fileURL = files[i].getPath();
                    if (fileURL.trim().endsWith(POST_SUFFIX) || fileURL.trim().endsWith(GET_SUFFIX))
                        fileUrls.add(fileURL);
                }
            }

        } catch (Exception e) {
        }

        return fileUrls;
    }

    /**
     * 删除目录。
     *
     * @param dir 目录绝对路径
     * @return 成功删除目录。 如果<b>dir</b>不存在返回false
     */
    public boolean deleteDirectory(String dir) {
        // Appending the separator makes the path work the same with or without a trailing slash.
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        File file = new File(dir);
        if (!file.exists())
            return false;
        // A path naming a plain file is deleted directly instead of being treated as an error.
        if (!file.isDirectory())
            return file.delete();

        boolean flag = true;
        File[] files = file.listFiles();
        // Recurses into subfolders and stops at the first entry that cannot be removed, leaving
        // the rest in place and returning false.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;
        // The directory itself is removed last because File.delete fails on a directory that still
        // has entries.
        return file.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 成功删除文件。 如果<b>filePath</b>不存在返回false
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for directories and for paths that do not exist.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

}
