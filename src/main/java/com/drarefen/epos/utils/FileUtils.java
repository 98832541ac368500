package com.drarefen.epos.utils;

import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * File helpers built on java.io. FOLDER_NAME is the debug folder under external storage.
 */
public class FileUtils {

    public static final String FOLDER_NAME = "EPOSDebug";

    private static final Class<FileUtils> TAG = FileUtils.class;

    /**
     * Checks if a file exists
     *
     * @param path The path to the file
     */
    public static boolean exists(@Nullable String path) {
        if (path == null) {
            return false;
        }

        // Any exception while checking, such as a SecurityException, is reported as false.
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method will check if the given path works.
     * It will create the dir if necessary.
     *
     * @param path a path to a folder
     * @return true if the path is valid, false otherwise
     */
    public static boolean ensurePath(@NonNull String path) {
        // isDirectory() and isFile() are false for a missing path, so a path that does not exist
        // is created as a folder, together with any missing parent directories.
        File file = new File(path);
        if (file.isDirectory() && file.exists()) {
            return true;
        } else if (!file.exists()) {
            return file.mkdirs();
        } else if (file.isFile() && file.getParentFile().exists()) {
            return true;
        } else {
            return file.getParentFile().mkdirs();
        }
    }

    /**
     * Write a file
     *  @param path The path to the file
     * @param data The data to write
     */
    public static void saveFile(@NonNull String path, @NonNull byte[] data) throws IOException {
        // Creates the missing parent directories and file, then replaces the whole content,
        // because FileOutputStream truncates. The close in finally covers a failed write.
        FileOutputStream fos = null;

        try {
            if (!new File(path).exists()) {
                new File(path).getParentFile().mkdirs();
                new File(path).createNewFile();
            }
            fos = new FileOutputStream(path);
            fos.write(data);
            fos.close();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    //Error closing the file, nothing to show!
                }
            }
        }
    }

    /**
     * Write a file chunk
     *
     * @param path   The path to the file
     * @param data   The data to write
     * @param offset The offset to write
     * @param length The length to write
     */
    public static void saveFile(@NonNull String path, @NonNull byte[] data, int offset, int length) throws IOException {
        // Unlike the overload above, parent directories are not created, so a missing folder makes
        // createNewFile throw IOException. The file is truncated and only data[offset, offset +
        // length) is written.
        FileOutputStream fos = null;
        try {
            if (!new File(path).exists()) {
                new File(path).createNewFile();
            }
            fos = new FileOutputStream(path);
            fos.write(data, offset, length);
            fos.close();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                //Error closing the file, nothing to show!
            }
        }
    }

    /**
     * Write a file chunk
     *
     * @param path   The path to the file
     * @param data   The data to write
     * @param offset The offset to write
     * @param length The length to write
     * @param seek   The seek position
     */
    public static void saveFile(String path, @NonNull byte[] data, int offset, int length, long seek) throws IOException {
        RandomAccessFile file = null;
        try {
            // "rws" creates the file if needed without truncating it and syncs content and
            // metadata on every write. Bytes outside the written range are kept.
            file = new RandomAccessFile(path, "rws");
            file.seek(seek);
            file.write(data, offset, length);
            file.close();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ignored) {
                //Error closing the file, nothing to show!
            }
        }
    }

    /**
     * Read a file content
     *
     * @param path The path to the file
     * @return The file content
     */
    public static byte[] getFile(@NonNull String path) throws IOException {
        // Reads in 128-byte chunks until read returns -1. A missing file throws
        // FileNotFoundException to the caller.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            byte[] tmp = new byte[128];
            int size;
            while ((size = fis.read(tmp, 0, 128)) > 0) {
                bos.write(tmp, 0, size);
            }
            return bos.toByteArray();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
                //Error closing the file, nothing to show!
            }
            try {
                bos.close();
            } catch (Exception ignored) {
                //Error closing the file, nothing to show!
            }
        }
    }

    /**
     * Read the whole content of a stream and close it
     *
     * @param stream The stream to read
     * @return The stream content
     * @throws IOException if reading fails
     */
    public static byte[] getContent(InputStream stream) throws IOException {
        // The given stream is closed here even when reading fails, so callers must not reuse it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] tmp = new byte[128];
            int size;
            while ((size = stream.read(tmp, 0, 128)) > 0) {
                bos.write(tmp, 0, size);
            }
            return bos.toByteArray();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
                //Error closing the file, nothing to show!
            }
            try {
                bos.close();
            } catch (Exception ignored) {
                //Error closing the file, nothing to show!
            }
        }
    }

    /**
     * Create new file without writting content.
     *
     * @param path The path to the file
     * @return If file creation succeed
     */
    public static boolean createFile(@NonNull String path) {
        // Returns false when the file already exists or cannot be created, e.g. when the parent
        // folder is missing.
        File f = new File(path);
        try {
            return f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Delete a file
     *
     * @param path The path to the file
     * @return If file deletion succeed
     */
    public static boolean deleteFile(@Nullable String path) {
        // After a successful delete, an empty file is recreated at the path, synced to disk and
        // deleted again. The return value reflects only the first delete, and errors in this
        // second step are only printed.
        if (path != null) {
            File f = new File(path);
            boolean res = f.delete();

            if (res) {
                try {
                    f.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(f);
                    FileDescriptor fd = outputStream.getFD();
                    fd.sync();
                    outputStream.close();
                    f.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return res;
        }
        return false;
    }

    /**
     * Delete a directory and its children
     *
     * @param path The directory path to delete
     * @return true if deletion terminated successfully, false if an error occurred in the process
     */
    public static boolean deleteDir(@Nullable String path) {
        // A null path, a missing path or a plain file gives false.
        boolean res = true;
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();

        for (File f : files) {
            // Deletion goes on after a child fails, and the failure is only reported at the end.
            res &= (f.isFile()) ? f.delete() : deleteDir(f.getAbsolutePath());
        }

        // The non-short-circuit & still attempts dir.delete() after a child failed. That call
        // fails while children remain.
        return res & dir.delete();
    }

    /**
     * Detect if the SD card is mounted or not
     *
     * @return true/false
     */
    public static boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Detect if the SD card is readable or not
     *
     * @return true/false
     */
    public static boolean isSDCardReadable() {
        return Environment.getExternalStorageDirectory().canRead();
    }

    /**
     * @return a string the absolute path of the external storage
     * or configured storage item with a trailing slash
     */
    @NonNull
    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        // The trailing slash lets callers append a file or folder name directly.
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }

    /**
     * Result is "<external storage>/EPOSDebug/".
     */
    public static String getSomfyFileStoragePath() {
        return getExternalStoragePath() + FOLDER_NAME + "/";
    }
}
