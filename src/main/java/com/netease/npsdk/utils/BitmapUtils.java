/*
 * Produces app labels and icon bitmaps from a package archive on disk, from an installed package
 * name, from a file or bitmap, or from a platform default. The two archive readers build the
 * hidden PackageParser and AssetManager classes through BeanHelper and parse the archive. They
 * then build a Resources object over it, so that the archive's own label and icon resource ids can
 * be resolved. They differ only in which PackageParser constructor and parsePackage signature they
 * use. Results come back as a two-element array holding the label and then the icon.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class BitmapUtils {

    /**
     * Returns {label, icon}, or null after logging if any step fails. The label is "" when the
     * manifest has no label resource. A non-null icon argument is passed through untouched;
     * otherwise the icon is read from the archive and stays null when none is declared.
     */
    public static Object[] getPackageNameAndIcon(Context ctx, String packagePath,Object icon){

        Object ret[] = null;
        try {

            ret = new Object[2];
            Class<?> pkgParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");

            // Argument types come from runtime classes, so this resolves the public
            // PackageParser(String) constructor.
            Object pkgParser = BeanHelper.newInstance(pkgParserClass,new Object[]{packagePath});

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object pkg = BeanHelper.invoke(pkgParser,"parsePackage",new Class[]{File.class,String.class,DisplayMetrics.class,int.class},
                    new Object[]{new File(packagePath),packagePath,metrics,0});

            ApplicationInfo info = (ApplicationInfo) BeanHelper.getField(pkg,"applicationInfo");

            Object assetManager = BeanHelper.newInstance(assetManagerClass,new Object[]{});
            Resources res = ctx.getResources();

            // A fresh AssetManager holding only the archive path lets res2 resolve resource ids
            // from the archive rather than from the calling app, and the caller's metrics and
            // configuration select matching resource variants.
            BeanHelper.invoke(assetManager,"addAssetPath", new Object[]{packagePath});

            Resources res2 = (Resources) BeanHelper.newInstance(Resources.class,new Object[]{assetManager, res.getDisplayMetrics(), res.getConfiguration()});

            if (info.labelRes != 0){
                ret[0] = res2.getText(info.labelRes).toString();
            }else{
                ret[0] = "";
            }

            if (icon == null){
                if (info.icon != 0){
                    Drawable d = res2.getDrawable(info.icon);
                    if (d instanceof BitmapDrawable){
                        ret[1] = ((BitmapDrawable)d).getBitmap();
                    }else{
                        // decodeResource returns null when the resource is not a decodable image,
                        // leaving the icon slot null.
                        ret[1] = BitmapFactory.decodeResource(res2, info.icon);
                    }
                }
            }else{
                ret[1] = icon;
            }
        }catch (Exception e){
            AndroidUtils.log(e);
            ret = null;
        }

        return ret;
    }

    /**
     * Accepts a File, a path String or a Bitmap; any other non-null type throws ClassCastException
     * at the cast, and an undecodable file gives null. Images wider or taller than 128 are scaled
     * to width 128 with the aspect ratio kept, so 256x512 becomes 128x256 and 300x100 becomes
     * 128x42 through integer division.
     */
    public static Bitmap getBitmap(Object o){
        if (o instanceof File){
            o = BitmapFactory.decodeFile(((File)o).getAbsolutePath());
        }else if (o instanceof String) {
            o = BitmapFactory.decodeFile((String)o);
        }
        Bitmap bmp = (Bitmap)o;

        if (bmp != null && (bmp.getWidth() > 128 || bmp.getHeight() > 128)){
            bmp = Bitmap.createScaledBitmap(bmp,128,128 * bmp.getHeight() / bmp.getWidth(),true);
        }
        return bmp;
    }

    /**
     * Scans the installed packages and takes the first whose name matches ignoring case; returns
     * null when none does.
     */
    public static Bitmap getBitmapByPackageName(String p) {
        Bitmap bitmap = null;
        Context context = AndroidUtils.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for(int i=0;i<packages.size();i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(p)) {
                Drawable d = packageInfo.applicationInfo.loadIcon(pm);
                if (d instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) d).getBitmap();
                } else {
                    // adaptive and vector icons: drawn at their own size
                    bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d.draw(new Canvas(bitmap));
                }
                break;
            }
        }
        return bitmap;
    }

    public static Object[] getPackageNameAndIconEx(Context ctx, String packagePath,Object icon){

        Object ret[] = null;
        try {

            ret = new Object[2];
            Class<?> pkgParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");

            // A null argument array yields an empty signature, so this resolves the no-argument
            // PackageParser constructor, and parsePackage then takes just the file and flags.
            Object pkgParser = BeanHelper.newInstance(pkgParserClass,null);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object pkg = BeanHelper.invoke(pkgParser,"parsePackage",new Class[]{File.class,int.class},
                    new Object[]{new File(packagePath),0});

            ApplicationInfo info = (ApplicationInfo) BeanHelper.getField(pkg,"applicationInfo");

            Object assetManager = BeanHelper.newInstance(assetManagerClass,new Object[]{});
            Resources res = ctx.getResources();

            BeanHelper.invoke(assetManager,"addAssetPath", new Object[]{packagePath});

            Resources res2 = (Resources) BeanHelper.newInstance(Resources.class,new Object[]{assetManager, res.getDisplayMetrics(), res.getConfiguration()});

            if (info.labelRes != 0){
                ret[0] = res2.getText(info.labelRes).toString();
            }else{
                ret[0] = "";
            }

            if (icon == null){
                if (info.icon != 0){
                    Drawable d = res2.getDrawable(info.icon);
                    if (d instanceof BitmapDrawable){
                        ret[1] = ((BitmapDrawable)d).getBitmap();
                    }else{
                        ret[1] = BitmapFactory.decodeResource(res2, info.icon);
                    }
                }
            }else{
                ret[1] = icon;
            }
        }catch (Exception e){
            AndroidUtils.log(e);
            ret = null;
        }

        return ret;
    }

    /**
     * Keeps the {label, icon} shape of the archive readers, with the label slot left null and the
     * icon decoded from a platform drawable.
     */
    public static Object[] getDefaultIcon(Context context) {

        Object ret[] = new Object[2];
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(android.R.drawable.ic_menu_info_details);
        ret[1] = BitmapFactory.decodeStream(inputStream);

        return ret;
    }

}
