/*
 * Reads save-format data from the app's bundled assets instead of preferences: openRead points the
 * inherited reader at an asset, and the inherited read and close methods do the rest.
 */
package jp.co.welrenix.core.engine.web;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.WebController;

public class AssetSaveStream extends SaveDataStream {
	public static String readAssetString(String fileName) {
		String ret = null;
		try {
			DataInputStream reader = new DataInputStream(Screen.getInstance().getContext().getAssets().open(fileName));
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int n;
			while ((n = reader.read(tmp)) != -1) {
				buffer.write(tmp, 0, n);
			}
			// Returns the WebController.md5Prefix digest of the whole asset's bytes, not their
			// text; any failure, such as a missing asset, gives null.
			ret = WebController.md5Prefix(buffer.toByteArray(), buffer.toByteArray().length);
			buffer.close();
			reader.close();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public static String hashOf(String fileName) {
		return readAssetString(fileName);
	}

	@Override
	public boolean openRead(String fileName) {
		try {
			reader = new DataInputStream(Screen.getInstance().getContext().getAssets().open(fileName));
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
