package com.mycompany.app.main;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Files that are either plain paths or content uris. A folder picked through the system (a
 * document tree) is kept as the string of its tree uri.
 */
public class MainUri
{
    /**
     * A file to write: filePath is where it goes (a path or a content uri), in the folder dirName
     * or the tree treeUri. The request fields say how a download fetches it.
     */
    public static class UriItem
    {
        public String filePath;
        public String fileName;
        public String dirName;
        public Uri treeUri;
        public long size;
        public String url;
        public String cookies;
        public String userAgent;
        public String contentDisposition;
        public String contentMime;
    }

    public static boolean isContentUri(String path)
    {
        return path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    // A local file: a file: or content: address, or an absolute path.
    public static boolean isFilePath(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.startsWith("file://") || isContentUri(url);
    }

    // The folder of a picked document tree, as the string of its document uri; null for any
    // other uri.
    public static String getTreePath(Uri treeUri)
    {
        if (treeUri == null || !ContentResolver.SCHEME_CONTENT.equals(treeUri.getScheme())) {
            return null;
        }
        List<String> segments = treeUri.getPathSegments();
        if (segments.size() < 2 || !"tree".equals(segments.get(0))) {
            return null;
        }
        try {
            String docId = DocumentsContract.getTreeDocumentId(treeUri);
            return DocumentsContract.buildDocumentUriUsingTree(treeUri, docId).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new file in the folder dirPath (a path or a tree's document uri). Without a name, the
     * name is taken from url. A name already there gets " (2)", " (3)" … before its extension.
     * Returns null when the file cannot be made.
     */
    public static UriItem createItem(Context context, String dirPath, String fileName, String url)
    {
        if (context == null || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = URLUtil.guessFileName(url, null, null);
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        UriItem item = new UriItem();
        item.url = url;
        try {
            if (isContentUri(dirPath)) {
                Uri dirUri = Uri.parse(dirPath);
                Uri fileUri = DocumentsContract.createDocument(context.getContentResolver(), dirUri,
                        getMime(name), name);
                if (fileUri == null) {
                    return null;
                }
                item.treeUri = dirUri;
                item.filePath = fileUri.toString();
                item.fileName = name;
                return item;
            }
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = getUniqueFile(dir, name);
            if (!file.createNewFile()) {
                return null;
            }
            item.dirName = dir.getPath();
            item.filePath = file.getPath();
            item.fileName = file.getName();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies srcPath to dstPath (paths or content uris). With move the source is deleted after a
     * good copy; with scan a plain file is handed to the media scanner.
     */
    public static boolean copyFile(Context context, String srcPath, String dstPath, boolean move, boolean scan)
    {
        if (context == null || TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        boolean done = false;
        try (InputStream in = openInput(context, srcPath); OutputStream out = openOutput(context, dstPath)) {
            if (in != null && out != null) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!done) {
            return false;
        }
        if (move) {
            delete(context, srcPath);
        }
        if (scan && !isContentUri(dstPath)) {
            MediaScannerConnection.scanFile(context, new String[]{dstPath}, null, null);
        }
        return true;
    }

    static InputStream openInput(Context context, String path) throws Exception
    {
        if (isContentUri(path)) {
            return context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(toFile(path));
    }

    static OutputStream openOutput(Context context, String path, boolean append) throws Exception
    {
        if (isContentUri(path)) {
            return context.getContentResolver().openOutputStream(Uri.parse(path), append ? "wa" : "w");
        }
        File file = toFile(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return new FileOutputStream(file, append);
    }

    private static OutputStream openOutput(Context context, String path) throws Exception
    {
        return openOutput(context, path, false);
    }

    static boolean delete(Context context, String path)
    {
        try {
            if (isContentUri(path)) {
                return DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(path));
            }
            return toFile(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static File toFile(String path)
    {
        return path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
    }

    private static File getUniqueFile(File dir, String name)
    {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 2; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    private static String getMime(String name)
    {
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return TextUtils.isEmpty(mime) ? "application/octet-stream" : mime;
    }
}
