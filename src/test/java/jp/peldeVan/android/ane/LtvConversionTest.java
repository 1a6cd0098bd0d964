/*
 * Drives the extension end to end under Robolectric. The context's sendLtvConversion function
 * forwards an ordinal, with or without data, to LtvManager, and repeated calls keep the same
 * shared AdManager and LtvManager rather than making new ones.
 */
package jp.peldeVan.android.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Arrays;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.a.AdManagerHolder;
import jp.peldeVan.android.ane.a.LtvConversion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LtvConversionTest {

	@Test
	public void sendsConversionsWithAndWithoutDataThroughOneManager() throws Exception {
		FREContext context = new PeldeVanExtension().createContext(null);
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		FREFunction send = context.getFunctions().get("sendLtvConversion");
		// LtvManager.sent is static and keeps growing across tests, so only the entries recorded
		// after this count are compared.
		int before = LtvManager.sent.size();

		send.call(context, new FREObject[] {FREObject.newObject(3), FREObject.newObject("item=sword")});
		AdManager adManager = AdManagerHolder.adManager;
		LtvManager ltvManager = LtvConversion.ltvManager;
		send.call(context, new FREObject[] {FREObject.newObject(4)});
		// An explicit null second argument is treated like a missing one: only "5" is recorded.
		send.call(context, new FREObject[] {FREObject.newObject(5), null});

		assertEquals(Arrays.asList("3 item=sword", "4", "5"), LtvManager.sent.subList(before, LtvManager.sent.size()));
		assertSame(adManager, AdManagerHolder.adManager);
		assertSame(ltvManager, LtvConversion.ltvManager);
	}
}
