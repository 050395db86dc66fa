/*
 * Builds a new SplitInstallInfoProvider on every get call by casting the delegate's result to a
 * Context, which throws ClassCastException if the delegate yields anything else.
 */
package splitinstall;

import android.content.Context;

import playcore.Provider;

public final class SplitInstallInfoProviderFactory implements Provider {
  private final Provider delegate;

  public SplitInstallInfoProviderFactory(Provider delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    return new SplitInstallInfoProvider((Context) this.delegate.get());
  }
}
