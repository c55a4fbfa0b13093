package app.module.base.provider;

import app.provider3.ProviderHub;

/**
 * The module look-ups of ProviderHub, under the name some lists use.
 */
public class ProviderManager extends ProviderHub {
}
