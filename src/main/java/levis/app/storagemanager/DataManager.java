/*
 * Lays out the app's directories and copies photos into and out of a working-image directory.
 * initialize must run first, because it fills the two static roots that every directory getter
 * concatenates; before that, Java string concatenation turns the getters' results into paths that
 * begin with "null". On the first start for each app name plus version, it replaces the blazar
 * asset directory with the unzipped bundled archive and records a preference flag so later starts
 * skip this step.
 */
package levis.app.storagemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.garnobex.zombie.AppManager;

import java.io.File;

import levis.app.utils.AppController;

public class DataManager
{
    public static String dataRoot;
    public static String storageRoot;

    public static String getBlazarDir() { return dataRoot + "/blazar/"; }
    private static String getImagesDir() { return storageRoot + "/images"; }
    public static String getZombieLandDir() { return storageRoot + "/Zombie Land"; }
    public static String getWorkingImageDir() { return storageRoot + "/workingImage"; }


    public static void copyToWorkingImage(String path)
    {
        File imageDir = new File(getWorkingImageDir());

        String srcString = "copying ";
        srcString += path;
        srcString += " to ";
        srcString += imageDir;

        // Deleting the directory first means that afterwards it holds only what the copy from path
        // puts there.
        StorageHelper.delete(imageDir);
        imageDir.mkdirs();
        StorageHelper.copy(new File(path), imageDir);
    }

    public static void copyWorkingImageTo(File outFile)
    {
        File inFile = new File(getWorkingImageDir());

        String srcString = "copying ";
        srcString += inFile;
        srcString += " to ";
        srcString += outFile;

        // Whatever already sits at outFile is deleted, and outFile is recreated as a directory
        // before the copy.
        StorageHelper.delete(outFile);
        outFile.mkdirs();
        StorageHelper.copy(inFile, outFile);
    }

    public static void initialize(Context context)
    {
        storageRoot = StorageHelper.getStorageDirectory(context) + "/" + AppManager.appFolderName;
        dataRoot = context.getFilesDir().toString();

        // "UPDATE" is the flag key when the package lookup fails. A successful lookup for version
        // 1.2 gives "Zombie Land1.2", or just "1.2" when getAppName returns an empty string.
        String version = "UPDATE";
        try {
            version = AppController.getAppName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ;
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        // Unpack the bundled assets once per app version
        SharedPreferences prefs = AppController.getPreferences();
        if (!prefs.getBoolean(version, false)) {
            String blazarDir = getBlazarDir();
            File destDir = new File(blazarDir);

            // Clearing the old directory stops files that a newer archive drops from lingering.
            // The flag is written only after unzip, so if the process ends earlier, the unpack
            // runs again on the next start.
            StorageHelper.delete(destDir);
            StorageHelper.copyAsset(context.getAssets(), "assets.zip", blazarDir);
            StorageHelper.unzip(blazarDir, "assets.zip");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(version, true);
            edit.apply();
        }

        StorageHelper.init();

        File imagesDir = new File(getImagesDir());
        if (!imagesDir.exists())
            imagesDir.mkdirs();

        File workingImageDir = new File(getWorkingImageDir());
        if (!workingImageDir.exists())
            workingImageDir.mkdirs();

        File emptyDir = new File(getImagesDir()+"/DummyDir");
        if (!emptyDir.exists())
            emptyDir.mkdirs();
    }

}
