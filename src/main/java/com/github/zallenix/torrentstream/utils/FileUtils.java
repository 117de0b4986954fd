package com.github.zallenix.torrentstream.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /**
     * Throwing blocks creation through reflection as well as by new.
     */
    private FileUtils() throws InstantiationException {
        throw new InstantiationException("This class is not created for instantiation");
    }

    /**
     * Recursively delete everything in {@code dir}, then {@code dir} itself.
     *
     * @param dir dir name
     * @return true: delete success
     */
    public static boolean recursiveDelete(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() gives null when the directory cannot be read; nothing is deleted then.
            if (children == null) {
                return false;
            }
            for (String child : children) {
                // Child results are ignored. The final delete fails if any child is left, so the
                // return value reflects every level.
                recursiveDelete(new File(dir, child));
            }
        }
        return dir.delete();
    }

    /**
     * @param filename filename with path
     * @param data     data as byte array to write
     */
    public static void save(String filename, byte[] data, boolean append) throws IOException {
        // append true writes after existing content; false truncates the file first.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(filename, append));
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * @param filename filename with path
     * @return InputStream of loaded file
     */
    public static InputStream loadInputStream(String filename) throws IOException {
        File f = new File(filename);
        return new FileInputStream(f);
    }

    /**
     * @param filename filename with path
     * @return byte array with file contents
     * @throws java.io.IOException
     */
    public static byte[] load(String filename) throws IOException {
        File f = new File(filename);
        return load(new FileInputStream(f));
    }

    /**
     * @param is InputStream
     * @return byte array with file contents
     * @throws java.io.IOException
     */
    public static byte[] load(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[1024];
        int readBytes;
        // Reads in 1024-byte chunks until read returns -1 at end of stream.
        try {
            while ((readBytes = is.read(readBuffer)) != -1) {
                out.write(readBuffer, 0, readBytes);
            }
        } finally {
            // Closes the caller's stream, even when a read fails; it cannot be used afterwards.
            is.close();
        }

        byte[] data = out.toByteArray();
        out.close();
        return data;
    }

    /**
     * @param filename filename with path
     * @param text     text to write
     * @param append   append to the end or start from beginning
     */
    public static void saveText(String filename, String text, boolean append) throws IOException {
        FileWriter out = new FileWriter(filename, append);
        out.write(text);
        out.flush();
        out.close();
    }

    /**
     * @return file contents
     */
    public static String loadText(String filename) throws IOException {
        FileReader reader = new FileReader(filename);
        BufferedReader in = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer();
        String str;
        // readLine drops line terminators, so lines are joined with nothing between: "a\nb"
        // returns "ab".
        try {
            while ((str = in.readLine()) != null) {
                sb.append(str);
            }
        } finally {
            in.close();
            reader.close();
        }
        return sb.toString();
    }

    /**
     * @return input stream contents
     */
    public static String loadText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int readBytes;
        byte[] readBuffer = new byte[1024];
        while ((readBytes = is.read(readBuffer)) != -1) {
            out.write(readBuffer, 0, readBytes);
        }
        out.close();
        is.close();

        // Decodes with the platform default charset.
        return out.toString();
    }

    /**
     * 删除目录下的所有文件，并可选择删除目录本身
     *
     * @param path          要删除的目录
     * @param deleteAllFile 是否同时删除该目录本身
     */
    public static void delDir(String path, boolean deleteAllFile) {
        try {

            // Every exception below is swallowed, so the caller gets no failure signal.
            delAllFile(path);
            if (deleteAllFile) {
                File myFilePath = new File(path);
                myFilePath.delete(); // 删除空文件夹
            }

        } catch (Exception e) {

        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        // true only when at least one subdirectory was found; deleting plain files alone returns
        // false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        // list() gives null when the directory cannot be read; nothing is deleted then.
        if (tempList == null) {
            return flag;
        }
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // delDir calls delAllFile again and then removes the emptied folder.
                delAllFile(path + File.separator + tempList[i]);// 先删除文件夹里面的文件
                delDir(path + File.separator + tempList[i], true);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * true when the path already exists, even as a plain file, or when mkdirs creates it.
     */
    public static boolean createDir(String path) {
        boolean success;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                success = dir.mkdirs();
            } else {
                success = true;
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
