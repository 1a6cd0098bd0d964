package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import jp.peldeVan.android.ane.a.LtvConversion;

/**
 * The extension's context: the functions that the AIR app can call.
 */
public class PeldeVanContext extends FREContext {

  @Override
  public Map<String, FREFunction> getFunctions() {
    Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
    functions.put("sendLtvConversion", new LtvConversion());
    return functions;
  }

  @Override
  public void dispose() {
  }
}
