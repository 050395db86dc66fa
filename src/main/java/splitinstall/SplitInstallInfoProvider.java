/*
 * Holds the application context and its package name, both read once in the package-private
 * constructor, plus one logger shared by all instances and created when the class loads.
 */
package splitinstall;

import android.content.Context;

import playcore.Logger;

public final class SplitInstallInfoProvider {
  private final String packageName;
  private static final Logger logger;
  private final Context context;

  static  {
    logger = new Logger("SplitInstallInfoProvider");
  }

  SplitInstallInfoProvider(Context applicationContext) {
    super();
    this.context = applicationContext;
    this.packageName = applicationContext.getPackageName();
  }
}
