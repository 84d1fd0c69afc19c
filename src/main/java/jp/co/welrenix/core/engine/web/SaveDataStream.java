/*
 * Serializes save data into a byte buffer stored as a Base64 string under a key in the save
 * SharedPreferences, and reads it back. openWrite and openRead reset state, so the memory buffer
 * must be started after opening; writes then mirror their bytes into memoryOutput, which starts
 * with a prefix that is never stored. close on a writer appends a 32-character digest of that
 * mirror before committing, and verifyChecksum on a reader recomputes it over the prefix and the
 * stored body. Fixed-size values use DataOutputStream's big-endian layout.
 */
package jp.co.welrenix.core.engine.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import jp.co.welrenix.core.engine.WebController;
import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.Screen;

public class SaveDataStream {
	String prefKey = null;
	DataOutputStream writer;
	DataInputStream reader;
	ByteArrayOutputStream byteOutput;
	ByteArrayInputStream byteInput;
	ByteArrayOutputStream memoryOutput;

	public static boolean hasPref(String key) {
		SharedPreferences prefer = Screen.getInstance().getContext().getSharedPreferences("save", Context.MODE_PRIVATE);
		return prefer.contains(key);
	}

	/**
	 * Returns the WebController.md5Prefix digest of the decoded stored bytes, or null if the key
	 * is absent or decoding fails.
	 */
	public static String readPrefString(String key) {
		try {
			SharedPreferences prefer = Screen.getInstance().getContext().getSharedPreferences("save", Context.MODE_PRIVATE);
			if (prefer.contains(key)) {
				String value = prefer.getString(key, "");
				byte[] array = Base64.decode(value, Base64.DEFAULT);
				return WebController.md5Prefix(array, array.length);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Clears the memory mirror too, so a buffer started before opening is dropped.
	 */
	void reset() {
		writer = null;
		reader = null;
		memoryOutput = null;
	}

	public void writeInt(int data) {
		try {
			writer.writeInt(data);
			if (memoryOutput != null) {
				// Mirrors the big-endian bytes DataOutputStream wrote, so the digest covers
				// exactly the stored bytes.
				memoryOutput.write((data >> 24) & 255);
				memoryOutput.write((data >> 16) & 255);
				memoryOutput.write((data >> 8) & 255);
				memoryOutput.write((data >> 0) & 255);
			}
		} catch (Exception e) {
		}
	}

	// Big-endian variable-length int: 7 bits per byte, high bit set on all but the last byte
	public void writeVarInt(int data) {
		long mask = 0;
		int shift = 0;
		int maskedData = 0;
		while ((data & 0xffffff80) != 0) {
			maskedData = (data & 0x7f);
			// The 0x8000 bit lands on the byte above this group, which holds the next group, so
			// every byte but the last written one carries a continuation bit; 300 gives groups 44
			// and 2 and a mask of 0x822C.
			mask |= ((long) (maskedData | 0x8000) << (shift*8));
			data = (data >>> 7);
			shift++;
		}
		mask |= (long) data << (shift*8); // last byte
		for (int i = 0; i < shift+1; i++) {
			try {				
				// Bytes are written from the highest group down, so 0x822C yields 0x82 then 0x2C.
				int v = (int) ((mask >> (((shift+1) - i - 1) * 8)) & 255);
				writer.write(v);
				if (memoryOutput != null) {
					memoryOutput.write(v);
				}
			} catch (Exception e) {
				// A write failure ends the value early and reports nothing.
				break;
			}
		}
	}

	public void writeBoolean(boolean flag) {
		try {
			writer.writeBoolean(flag);
			if (memoryOutput != null) {
				// Matches DataOutputStream.writeBoolean, which writes one byte of 1 or 0.
				memoryOutput.write(flag ? 1 : 0);
			}
		} catch (Exception e) {
		}
	}

	public void writeDouble(double data) {
		try {
			writer.writeDouble(data);
			if (memoryOutput != null) {
				long l = Double.doubleToLongBits(data);
				memoryOutput.write((int) ((l >> 56) & 255));
				memoryOutput.write((int) ((l >> 48) & 255));
				memoryOutput.write((int) ((l >> 40) & 255));
				memoryOutput.write((int) ((l >> 32) & 255));
				memoryOutput.write((int) ((l >> 24) & 255));
				memoryOutput.write((int) ((l >> 16) & 255));
				memoryOutput.write((int) ((l >> 8) & 255));
				memoryOutput.write((int) ((l >> 0) & 255));
			}
		} catch (Exception e) {
		}
	}

	public void writeFloat(float data) {
		try {
			writer.writeFloat(data);
			if (memoryOutput != null) {
				int i = Float.floatToIntBits(data);
				memoryOutput.write((i >> 24) & 255);
				memoryOutput.write((i >> 16) & 255);
				memoryOutput.write((i >> 8) & 255);
				memoryOutput.write((i >> 0) & 255);
			}
		} catch (Exception e) {
		}
	}

	public void writeString(String str) {
		try {
			// Uses the platform default charset; an empty string writes only its zero length,
			// which readString turns back into an empty string.
			byte[] array = str.getBytes();
			writeInt(array.length);
			if (array.length > 0) {
				writer.write(array);
				if (memoryOutput != null) {
					memoryOutput.write(array);
				}
			}
		} catch (Exception e) {
			System.out.println("e   " + e);
		}
	}

	public void startMemoryBuffer(String prefix) {
		try {
			memoryOutput = new ByteArrayOutputStream();
			if (prefix == null) {
				// The prefix enters only the digest input, never the stored data, so reading must
				// use the same prefix to verify.
				memoryOutput.write(AppConfig.getInstance().locale.getBytes());
			} else {
				memoryOutput.write(prefix.getBytes());
			}
		} catch (Exception e) {
		}
	}

	public int readInt() {
		int ret = 0;
		try {
			ret = reader.readInt();
		} catch (Exception e) {
		}
		return ret;
	}

	public int readVarInt() {
		int result = 0;
		// At most five bytes are read, so a full 32-bit value comes back; a read error returns 0.
		for (int i = 0; i < 5; i++) {
			int c;
			// Each byte adds seven low bits below the earlier ones: reading 0x82 then 0x2C gives
			// 2, then 2 << 7 | 44 = 300.
			int shifted = result << 7;
			result = 0;
			try {
				c = reader.read();
				result = shifted | c & 127;
				if ((c & 0x80) == 0) {
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
		return result;
	}

	public boolean readBoolean() {
		boolean ret = false;
		try {
			ret = reader.readBoolean();
		} catch (Exception e) {
		}
		return ret;
	}

	public double readDouble() {
		double ret = 0;
		try {
			ret = reader.readDouble();
		} catch (Exception e) {
		}
		return ret;
	}

	public float readFloat() {
		float ret = 0;
		try {
			ret = reader.readFloat();
		} catch (Exception e) {
		}
		return ret;
	}

	public String readString() {
		String ret = null;
		try {
			// Writers put a four-byte length before the bytes; a zero length returns an empty
			// string without reading further.
			int len = reader.readInt();
			if (len == 0) {
				ret = "";
			} else {
				byte[] array = new byte[len];
				reader.readFully(array);
				ret = new String(array);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public void startBufferDefault() {
		startMemoryBuffer(AppConfig.getInstance().locale);
	}

	// The data ends with a 32-character digest of the prefix plus the preceding bytes
	public boolean verifyChecksum() {
		try {
			byte[] array;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int n;
			// Everything left is read, then a new reader over those bytes restarts from their
			// first byte, so this is best called right after openRead.
			while ((n = reader.read(tmp)) != -1) {
				buffer.write(tmp, 0, n);
			}
			array = buffer.toByteArray();
			buffer.close();
			reader.close();
			reader = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(array)));
			if (array.length >= 32) {
				// Needs a started memory buffer; the body minus its last 32 bytes follows the
				// prefix, so 100 stored bytes add 68 and are compared with bytes 68 to 99.
				memoryOutput.write(array, 0, array.length - 32);
				byte[] digestSource = memoryOutput.toByteArray();
				String original = WebController.md5Prefix(digestSource, digestSource.length);
				String saved = new String(array, array.length - 32, 32);
				boolean ret = original.equals(saved);
				return ret;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean openRead(String fileName) {
		reset();
		SharedPreferences prefer = Screen.getInstance().getContext().getSharedPreferences("save", Context.MODE_PRIVATE);
		String encrypted = prefer.getString(fileName, "");
		// A missing key and an empty stored value both return false.
		if (encrypted.length() != 0) {
			byte[] array = Base64.decode(encrypted, Base64.DEFAULT);
			byteInput = new ByteArrayInputStream(array);
			reader = new DataInputStream(byteInput);
			return true;
		}
		return false;
	}

	public boolean openWrite(String fileName) {
		try {
			reset();
			prefKey = fileName;
			byteOutput = new ByteArrayOutputStream();			
			writer = new DataOutputStream(byteOutput);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public void close() {
		try {
			if (reader != null) {
				reader.close();
				reader = null;
				byteInput = null;
			} else if (writer != null) {
				if (memoryOutput != null) {
					byte[] array = memoryOutput.toByteArray();
					byte[] md5 = WebController.md5Prefix(array, array.length).getBytes();
					// The digest goes after all fields, where verifyChecksum expects it.
					writer.write(md5);
				}
				SharedPreferences prefer = Screen.getInstance().getContext().getSharedPreferences("save", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefer.edit();
				editor.putString(prefKey, Base64.encodeToString(byteOutput.toByteArray(), 0, byteOutput.size(), Base64.DEFAULT));
				// commit writes synchronously, so the data is stored when close returns.
				editor.commit();
				writer.close();
				writer = null;
				byteOutput = null;
			}
			if (memoryOutput != null) {
				memoryOutput.close();
				memoryOutput = null;
			}
		} catch (Exception e) {
		}
	}
}
