package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanContext;

/**
 * LTVコンバージョンを統括するクラスです。
 */
public final class LtvConversion {
  /**
   * LtvManagerのインスタンスです。
   */
  public static LtvManager ltvManager;

  /**
   * 初期化によって取得したデータを解放します。
   */
  private static void clearManagers() {
    a.a = null;
    ltvManager = null;
  }

  /**
   * 各種初期化を行います
   * @param context 初期化のコンテキスト
   */
  static void initManagers(FREContext context) {
    // Each manager is built once and reused on later calls; only clearManagers resets both to
    // null.
    if (a.a == null) {
      a.a = new AdManager(((PeldeVanContext) context).getActivity());
    }

    // Must come after the block above, because the LtvManager is built from the AdManager created
    // there.
    if (ltvManager == null) {
      ltvManager = new LtvManager(a.a);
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

    // A null data picks the overload that sends no extra data.
    if (data == null) {
      ltvManager.sendLtvConversion(ordinalNumber);
    } else {
      ltvManager.sendLtvConversion(ordinalNumber, data);
    }

    ltvManager.clearParam();
  }
}
