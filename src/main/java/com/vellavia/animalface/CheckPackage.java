/*
 * Reports whether a package of that name is installed by asking the package manager for its info
 * and treating NameNotFoundException as absent.
 */
package com.vellavia.animalface;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPackage {

	/**
	 * True when the package manager knows the package, as it does for every installed one.
	 */
	public boolean isInstall(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
