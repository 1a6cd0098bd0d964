/*
 * Turns a call from the AIR app into an LTV conversion send. call reads the order number and the
 * optional extra data. sendConversion uses initManagers to create the shared AdManager and
 * LtvManager if needed, sends with or without the data, then clears the manager's parameters.
 */
package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;

/**
 * LTVコンバージョンを統括するクラスです。
 */
public final class LtvConversion implements FREFunction {
  /**
   * LtvManagerのインスタンスです。
   */
  public static LtvManager ltvManager;

  /**
   * AIRアプリからの呼び出しです。args[0] はコンバージョン順序、args[1] は追加するデータ（省略可）。
   */
  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    try {
      // The second argument is optional; when it is absent or null, the conversion is sent without
      // extra data.
      String data = (args.length > 1 && args[1] != null) ? args[1].getAsString() : null;
      sendConversion(context, args[0].getAsInt(), data);
    } catch (Exception e) {
      // Any failure while reading arguments or sending is only printed, and null is still
      // returned.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 初期化によって取得したデータを解放します。
   */
  private static void clearManagers() {
    AdManagerHolder.adManager = null;
    ltvManager = null;
  }

  /**
   * 各種初期化を行います
   * @param context 初期化のコンテキスト
   */
  static void initManagers(FREContext context) {
    // Each manager is created only while its field is null, so later calls reuse the same
    // instances.
    if (AdManagerHolder.adManager == null) {
      AdManagerHolder.adManager = new AdManager(context.getActivity());
    }

    if (ltvManager == null) {
      ltvManager = new LtvManager(AdManagerHolder.adManager);
    }
  }

  /**
   * data の内容を追加してLTVコンバージョン送信を行います。
   * @param data LTVコンバージョンに追加するデータ。
   * @param ordinalNumber コンバージョン順序
   * @param context 初期化のコンテキスト
   */
  private static void sendConversion(FREContext context, int ordinalNumber, String data) {
    initManagers(context);

    if (data == null) {
      ltvManager.sendLtvConversion(ordinalNumber);
    } else {
      ltvManager.sendLtvConversion(ordinalNumber, data);
    }

    // Runs after either send branch, so parameters are cleared after every conversion.
    ltvManager.clearParam();
  }
}
