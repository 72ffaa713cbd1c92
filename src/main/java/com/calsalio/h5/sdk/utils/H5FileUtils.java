/*
 * Lays out where H5 pages live: a web cache folder and a zip download folder under the cache dir,
 * and each product's unpacked page under files/h5/<productId>. unzip replaces a product folder
 * with a package's contents and refuses entries that resolve outside it. findPageDir then finds
 * index.html at the top level or one folder down, and deleteDir removes a tree recursively.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 页面文件的存放：网页缓存目录、各产品页面包的下载和解压目录
 */
public class H5FileUtils {

    /** 网页缓存目录 */
    public static String getCachePath(Context context) {
        // Created if missing before the path is returned.
        File dir = new File(context.getCacheDir(), "h5cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 某产品页面包解压后的目录 */
    public static File getDevicePageDir(Context context, int productId) {
        // Nothing is created here, and product 42 maps to files/h5/42; unzip creates the folder.
        return new File(new File(context.getFilesDir(), "h5"), String.valueOf(productId));
    }

    /** 下载的页面包存放处 */
    public static File getZipFile(Context context, int productId) {
        File dir = new File(context.getCacheDir(), "h5zip");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Product 42 becomes h5zip/42.zip, so a new download for the same product reuses the name.
        return new File(dir, productId + ".zip");
    }

    /**
     * 把 zip 解压到 dest（先清空 dest）。包中条目不得指向 dest 之外。
     */
    public static void unzip(File zip, File dest) throws IOException {
        // The old page is removed first so files left out of a new package do not linger.
        deleteDir(dest);
        // mkdirs returns false when the folder already exists, so this fails only if dest is still
        // not a directory.
        if (!dest.mkdirs() && !dest.isDirectory()) {
            throw new IOException("cannot create " + dest);
        }
        // The trailing separator stops a sibling such as .../420 from passing the prefix test for
        // .../42.
        String root = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry like ../../a.txt falls outside root
                // and aborts the unzip, leaving any entries already written in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created because a zip can list a file before, or without, its
                // directory entry.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns only the current entry's bytes and -1 at its
                    // end, so each file gets exactly its own data.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * 页面所在目录：dir 下有 index.html 时为 dir，否则为含 index.html 的唯一子目录；都没有时为 null
     */
    public static File findPageDir(File dir) {
        if (new File(dir, "index.html").isFile()) {
            return dir;
        }
        File[] children = dir.listFiles();
        // Covers packages that wrap everything in one top folder; two or more children, or a lone
        // file without index.html, give null.
        if (children != null && children.length == 1 && children[0].isDirectory()
                && new File(children[0], "index.html").isFile()) {
            return children[0];
        }
        return null;
    }

    public static void deleteDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null for plain files and unreadable folders, so those are only
        // deleted.
        if (children != null) {
            for (File c : children) {
                deleteDir(c);
            }
        }
        // The delete result is ignored, so a folder with a child that could not be removed stays
        // in place.
        file.delete();
    }

}
