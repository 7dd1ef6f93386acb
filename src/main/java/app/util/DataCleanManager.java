/*
 * Empties the app's internal files and cache directories by depth-first recursive deletion,
 * logging each call first. The root directory itself is deleted last.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
    private static Logger logger = Logger.getInstance();

    public static void cleanFiles(Context context) {
        logger.debug("DataCleanManager cleanFiles");
        deleteRecursively(context.getFilesDir());
    }

    public static void cleanInternalCache(Context context) {
        logger.debug("DataCleanManager cleanInternalCache");
        deleteRecursively(context.getCacheDir());
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param filePath 要删除的根目录
     */
    private static boolean deleteRecursively(File filePath) {
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory. The first failing child stops the walk and returns false, leaving the
        // remaining entries in place.
        if (filePath != null && filePath.isDirectory()) {
            String[] children = filePath.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(filePath, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        // A null path counts as success. A plain file, or a directory whose children are already
        // gone, is removed by delete.
        if (filePath == null) {
            return true;
        } else {
            return filePath.delete();
        }
    }
}
