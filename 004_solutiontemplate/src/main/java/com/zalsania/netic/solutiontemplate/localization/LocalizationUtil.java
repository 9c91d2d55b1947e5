/*
 * Loads NLS message classes from properties bundles that all live in this localization package,
 * named either after the message class or by an explicit file name.
 */
package com.zalsania.netic.solutiontemplate.localization;

import org.eclipse.osgi.util.NLS;

public class LocalizationUtil
{
    public static void initializeMessages(Class<?> clazz)
    {
        String name = LocalizationUtil.composeBundleName(clazz);
        NLS.initializeMessages(name, clazz);
    }

    public static void initializeMessages(String fileName, Class<?> clazz)
    {
        // For fileName "Messages" the bundle is
        // com.zalsania.netic.solutiontemplate.localization.Messages, whatever package the class is
        // in.
        String name = LocalizationUtil.class.getPackage().getName() + "." + fileName;
        NLS.initializeMessages(name, clazz);
    }

    /**
     * For a class named Foo, the result is com.zalsania.netic.solutiontemplate.localization.Foo,
     * whatever package Foo lives in.
     */
    public static String composeBundleName(Class<?> clazz)
    {
        return LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName();
    }
}
