package jp.co.welrenix.core.engine.web;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.welrenix.core.engine.Screen;

public class AssetTextReader extends TextFileReader {
	@Override
	public boolean openFile(String fileName) {
		try {
			// Assets are decoded as UTF-8, the same as app files.
			reader = new BufferedReader(new InputStreamReader(Screen.getInstance().getContext().getAssets().open(fileName), "utf-8"));
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
