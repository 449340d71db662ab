// Stand-in for the maker's library class mivavo.lib.common.UtilStorage: every folder lies under
// one base directory, the app's external files dir (its internal files dir where there is none),
// so that what one call writes another finds.
package mivavo.lib.common;

import android.content.Context;

import java.io.File;

public class UtilStorage {

    private static File getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The folder under the base dir (made when create is set), or null with less than minFreeSpace bytes free. */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeSpace, boolean create) {
        File base = getBaseDir(context);
        if (base.getUsableSpace() < minFreeSpace) {
            return null;
        }
        File dir = new File(base, folder);
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file folder/fileName under the base dir, or null while it does not exist. */
    public static File getCacheFile(Context context, String folder, String fileName) {
        File file = new File(new File(getBaseDir(context), folder), fileName);
        return file.exists() ? file : null;
    }

    /** Where to write folder/subFolder/fileName (the folders made when create is set), or null with too little free space. */
    public static File createCacheFile(Context context, long minFreeSpace, String folder, String subFolder, String fileName, boolean create) {
        File dir = getStorageDirByMinFreeSpace(context, folder + File.separator + subFolder, minFreeSpace, create);
        return dir == null ? null : new File(dir, fileName);
    }
}
