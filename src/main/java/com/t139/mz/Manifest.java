/*
 * Holds one constant: the custom permission name JPush uses for messages to this package.
 */
package com.t139.mz;

/**
 * 
 * JPush需要唯一标识您的应用程序的包名。
 * 包名在AndroidManifest.xml文件中的package的属性。
 * 格式："包名.permission.JPUSH_MESSAGE"，例如jpush的demo:"cn.jpush.android.demo.permission.JPUSH_MESSAGE"
 * 
 */
public final class Manifest {

	public static final class permission {

		public static final String JPUSH_MESSAGE = "com.t139.mz.permission.JPUSH_MESSAGE";
	}

}
