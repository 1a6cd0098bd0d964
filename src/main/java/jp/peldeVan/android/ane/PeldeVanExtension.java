package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's start: the AIR runtime makes it and asks it for a context.
 */
public class PeldeVanExtension implements FREExtension {

  @Override
  public void initialize() {
  }

  @Override
  public FREContext createContext(String contextType) {
    return new PeldeVanContext();
  }

  @Override
  public void dispose() {
  }
}
