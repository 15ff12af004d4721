/*
 * Holds static helpers. They read values from the application's manifest meta-data, create the
 * platform SDK object through reflection from a class name given in that meta-data, and look up
 * resource ids by reflecting over the generated R class. The overloads that take no Context read
 * through PlatformSDK.m_Activity, so that field must be set before they are called.
 */
package com.miterix.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.miterix.platformsdk.PlatformSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class PhoenixUtils {

    public static Object ReadMetaData(Context context, String name)
    {
        Object value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // If the package lookup fails, value stays null and null is returned.
            value = bundle.get(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    public static int ReadIntMetaData(String name)
    {
        // The key must exist and hold an integer: unboxing a null result throws
        // NullPointerException, and any other type throws ClassCastException.
        return (Integer)ReadMetaData(PlatformSDK.m_Activity, name);
    }

    public static String ReadStringMetaData(String name)
    {
        return (String)ReadMetaData(PlatformSDK.m_Activity, name);
    }

    /**
     * Same rule as the context-free overload, but it works before PlatformSDK.m_Activity is set.
     */
    public static int ReadIntMetaData(Context context, String name)
    {
        return (Integer)ReadMetaData(context, name);
    }

    public static String ReadStringMetaData(Context context, String name)
    {
        return (String)ReadMetaData(context, name);
    }


    public static PlatformSDK getPlatformSDK(Context context){
        // The class name is built from the PLATFORMCLASS meta-data. A value of "Foo" loads
        // com.miterix.platformsdk.Foo, which needs a public no-argument constructor. Any failure
        // returns null.
        String platformClassName = "com.miterix.platformsdk." + ReadStringMetaData(context, PlatformSDK.PLATFORM_CLASS_KEY);
        PlatformSDK result = null;
        try {
            Class<?> platformClass = Class.forName(platformClassName);

            Constructor<?> constructor = platformClass.getConstructor();

            result =(PlatformSDK) constructor.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Loads <package>.R and takes the first nested class whose name ends with typeName. For
     * example, "string" matches the R$string class. It then reads the static int field resName
     * from that class. Any failure, such as no matching nested class or no such field, prints the
     * stack trace and returns 0.
     */
    public static int getResourceString(Context ctx, String typeName, String resName) {
        String packName = ctx.getPackageName();
        String classpath = packName + ".R";
        int resId =0;
        try {
            Class<?> cls = Class.forName(classpath);
            Class<?>[] clses = cls.getDeclaredClasses();
            Class<?> indexCls = null;

            for (Class<?> aClass : clses) {
                if (aClass.getName().endsWith(typeName)) {
                    indexCls = aClass;
                    break;
                }
            }
          Field idField  =  indexCls.getField(resName);
          // The field is static, so the object passed to getInt is not used.
          resId =idField.getInt(indexCls);
            Log.i("","---------resStringId" + resId);
          return resId;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return resId;
    }
}
