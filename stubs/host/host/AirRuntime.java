package host;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: plays the AIR runtime's part for the extension, and no more. It makes the extension and
 * its context, hands the context an activity in place of the AIR app's, and for each line
 * "ORDINAL" or "ORDINAL | DATA" of standard input calls the context's sendLtvConversion.
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntime {

	@Test
	public void run() throws Exception {
		FREExtension extension = new PeldeVanExtension();
		extension.initialize();
		FREContext context = extension.createContext(null);
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		FREFunction function = context.getFunctions().get("sendLtvConversion");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().isEmpty()) {
				continue;
			}
			int before = LtvManager.sent.size();
			String[] values = line.split("\\|", 2);
			FREObject ordinal = FREObject.newObject(Integer.parseInt(values[0].trim()));
			function.call(context, values.length == 1 ? new FREObject[] {ordinal}
					: new FREObject[] {ordinal, FREObject.newObject(values[1].trim())});
			System.out.println("LtvManager sent: " + LtvManager.sent.subList(before, LtvManager.sent.size()));
		}
		context.dispose();
		extension.dispose();
	}
}
