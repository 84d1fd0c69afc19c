package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The id classes are read by name at run time, so aapt's R must give every name the same value.
 */
public class ResourceIdsTest {

	/** Each constant equals R's id of the same name, and R holds no other ids of that type. */
	private static void assertSameIds(Class<?> ids, Class<?> generated) throws Exception {
		List<String> mismatches = new ArrayList<String>();
		int count = 0;
		for (Field f : ids.getDeclaredFields()) {
			// Only static constants count; anything else in the class is not an id.
			if (!Modifier.isStatic(f.getModifiers())) continue;
			count++;
			try {
				// getInt(null) works because R's fields are static; a name absent from R ends up
				// in the catch.
				int id = generated.getField(f.getName()).getInt(null);
				if (id != f.getInt(null)) mismatches.add(f.getName() + " R=0x" + Integer.toHexString(id));
			} catch (NoSuchFieldException e) {
				mismatches.add(f.getName() + " missing from R");
			}
		}
		assertEquals(ids.getSimpleName() + ": " + mismatches, 0, mismatches.size());
		// Every constant was found in R, so equal counts mean R holds no extra names.
		assertEquals(count, generated.getFields().length);
	}

	@Test
	public void generatedIdsMatchTheIdClasses() throws Exception {
		assertSameIds(ResourceIds.class, R.string.class);
		assertSameIds(SoundIds.class, R.raw.class);
		assertSameIds(DrawableResources.class, R.drawable.class);
	}

	/** The localized file names name a drawable and an asset that ship. */
	@Test
	public void localizedFileNamesExist() throws Exception {
		NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
		int checked = 0;
		for (int i = 0; i < strings.getLength(); i++) {
			String name = ((Element) strings.item(i)).getAttribute("name");
			String value = strings.item(i).getTextContent();
			if (name.endsWith("_png")) {
				// Strips ".png", for example "a.png" to "a"; a missing drawable throws
				// NoSuchFieldException and fails the test.
				R.drawable.class.getField(value.substring(0, value.length() - ".png".length()));
				checked++;
			} else if (name.endsWith("_imgcut")) {
				assertTrue(value, new File("src/main/assets", value).isFile());
				checked++;
			}
		}
		// The fixed count makes the test fail if names stop matching either suffix and are
		// silently skipped.
		assertEquals(57, checked);
	}
}
