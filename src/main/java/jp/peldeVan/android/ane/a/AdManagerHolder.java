package jp.peldeVan.android.ane.a;

import jp.peldeVan.android.AdManager;

/**
 * The AdManager that the extension's functions share; LtvConversion makes it and clears it.
 */
public final class AdManagerHolder {
  public static AdManager adManager;
}
