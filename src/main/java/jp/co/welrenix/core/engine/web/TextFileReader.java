/*
 * Reads UTF-8 text from an app-private file, line by line, whole, or as fields split from a line;
 * the last split line is kept in tokens for getField and parseIntField.
 */
package jp.co.welrenix.core.engine.web;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import jp.co.welrenix.core.engine.Screen;

public class TextFileReader {
	String[] tokens;
	BufferedReader reader;
	PrintWriter writer;

	public String readLine() {
		String line = null;
		try {
			line = reader.readLine();
		} catch (Exception e) {
		}
		return line;
	}

	public String getField(int index) {
		// Reads from the latest successful split; before any split tokens is null and this throws.
		return tokens[index];
	}

	public int parseIntField(int index) {
		return Integer.parseInt(tokens[index]);
	}

	public boolean openFile(String fileName) {
		try {
			reader = new BufferedReader(new InputStreamReader(Screen.getInstance().getContext().openFileInput(fileName), "utf-8"));
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public String[] readCsvLine() {
		try {
			// A limit of -1 keeps trailing empty fields, so a,, gives three fields; at end of file
			// readLine returns null, the split throws, null is returned and tokens keeps the
			// previous line.
			tokens = reader.readLine().split(",", -1);
			return tokens;
		} catch (Exception e) {
		}
		return null;
	}

	public String[] readSplitLine(String separator) {
		try {
			// The separator is a regular expression, so a character such as | must be escaped.
			tokens = reader.readLine().split(separator, -1);
			return tokens;
		} catch (Exception e) {
		}
		return null;
	}

	public String readAll() {
		try {
			final char buffer[] = new char[1024];
			final StringBuffer out = new StringBuffer();
			int got = 0;
			while ((got = reader.read(buffer)) != -1) {
				out.append(buffer, 0, got);
			}
			return out.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public void close() {
		try {
			if (reader != null) {
				reader.close();
				reader = null;
			} else if (writer != null) {
				writer.close();
				writer = null;
			}
		} catch (Exception e) {
		}
	}
}
