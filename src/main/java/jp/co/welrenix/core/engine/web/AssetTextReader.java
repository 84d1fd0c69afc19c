/*
 * Reads text from bundled assets instead of the app's private files; openFile decodes as UTF-8 and
 * the other methods only delegate to the inherited line and field readers.
 */
package jp.co.welrenix.core.engine.web;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.welrenix.core.engine.Screen;

public class AssetTextReader extends TextFileReader {
	@Override
	public boolean openFile(String fileName) {
		try {
			// A missing asset throws here, which makes the method return false.
			reader = new BufferedReader(new InputStreamReader(Screen.getInstance().getContext().getAssets().open(fileName), "utf-8"));
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean open(String fileName) {
		return openFile(fileName);
	}

	public String[] nextLine() {
		return readCsvLine();
	}

	public String[] nextLineSplit(String separator) {
		return readSplitLine(separator);
	}

	public String getString(int index) {
		return getField(index);
	}

	public int getInt(int index) {
		return parseIntField(index);
	}
}
