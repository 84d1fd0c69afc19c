/*
 * Writes and reads the same save format as SaveDataStream, but to an app-private file instead of
 * preferences. Each write goes to the file and, once a memory buffer has been started, is mirrored
 * into an in-memory buffer that begins with a prefix; close then appends a 32-character digest of
 * that buffer to the file. On reading, verifyChecksum recomputes the digest over the prefix and
 * the file body, compares it with the stored tail, then rewinds reading to the start of the loaded
 * bytes.
 */
package jp.co.welrenix.core.engine.web;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import jp.co.welrenix.core.engine.WebController;
import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.Screen;

public class FileSaveStream extends SaveDataStream {
	DataOutputStream fileWriter;
	/**
	 * Mirror of the written fields over memoryBuffer; while null, no digest is kept or written.
	 */
	DataOutputStream memoryWriter;
	DataInputStream fileReader;
	ByteArrayOutputStream memoryBuffer;
	ByteArrayInputStream memoryInput;

	@Override
	public void writeInt(int data) {
		try {
			fileWriter.writeInt(data);
			if (memoryWriter != null) {
				memoryWriter.writeInt(data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void writeBoolean(boolean flag) {
		try {
			fileWriter.writeBoolean(flag);
			if (memoryWriter != null) {
				memoryWriter.writeBoolean(flag);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void writeDouble(double data) {
		try {
			fileWriter.writeDouble(data);
			if (memoryWriter != null) {
				memoryWriter.writeDouble(data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void writeFloat(float data) {
		try {
			fileWriter.writeFloat(data);
			if (memoryWriter != null) {
				memoryWriter.writeFloat(data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void writeString(String str) {
		try {
			// The length goes through writeInt so it reaches both the file and the mirror; bytes
			// use the platform default charset, matching readString.
			byte[] array = str.getBytes();
			writeInt(array.length);
			fileWriter.write(array);
			if (memoryWriter != null) {
				memoryWriter.write(array);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void startMemoryBuffer(String prefix) {
		try {
			memoryBuffer = new ByteArrayOutputStream();
			memoryWriter = new DataOutputStream(memoryBuffer);
			// The prefix is never written to the file; writer and reader must use the same prefix,
			// and null falls back to the configured locale.
			if (prefix == null) {
				memoryWriter.write(AppConfig.getInstance().locale.getBytes());
			} else {
				memoryWriter.write(prefix.getBytes());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int readInt() {
		int ret = 0;
		try {
			// A failed read, including end of file, returns 0 rather than throwing.
			ret = fileReader.readInt();
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean readBoolean() {
		boolean ret = false;
		try {
			ret = fileReader.readBoolean();
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public double readDouble() {
		double ret = 0;
		try {
			ret = fileReader.readDouble();
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public float readFloat() {
		float ret = 0;
		try {
			ret = fileReader.readFloat();
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public String readString() {
		String ret = null;
		try {
			int len = fileReader.readInt();
			byte[] array = new byte[len];
			fileReader.readFully(array);
			ret = new String(array);
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public void startBufferDefault() {
		startMemoryBuffer(AppConfig.getInstance().locale);
	}

	@Override
	public boolean verifyChecksum() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int n;
			while ((n = fileReader.read(tmp)) != -1) {
				buffer.write(tmp, 0, n);
			}
			byte[] array = buffer.toByteArray();
			// Data shorter than 32 bytes cannot hold the digest, so it fails verification without
			// rebuilding the reader.
			if (array.length >= 32) {
				// Needs a started memory buffer; the body minus its last 32 bytes follows the
				// prefix, so a 100-byte file adds 68 bytes and is compared with bytes 68 to 99.
				memoryWriter.write(array, 0, array.length - 32);
				byte[] digestSource = memoryBuffer.toByteArray();
				String original = WebController.md5Prefix(digestSource, digestSource.length);
				fileReader.close();
				memoryInput = new ByteArrayInputStream(array);
				// Later reads start from the first byte read here, so verify before reading fields
				// when the file was just opened.
				fileReader = new DataInputStream(memoryInput);
				String saved = new String(array, array.length - 32, 32);
				boolean ret = original.equals(saved);
				buffer.close();
				return ret;
			}
			buffer.close();
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean openRead(String fileName) {
		try {
			fileReader = new DataInputStream(Screen.getInstance().getContext().openFileInput(fileName));
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean openWrite(String fileName) {
		try {
			// MODE_PRIVATE replaces any existing file of that name.
			fileWriter = new DataOutputStream(Screen.getInstance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE));
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void close() {
		try {
			// Only one direction is closed: a stream opened for reading is closed without writing
			// a digest.
			if (fileReader != null) {
				fileReader.close();
				fileReader = null;
			} else if (fileWriter != null) {
				if (memoryWriter != null) {
					byte[] array = memoryBuffer.toByteArray();
					byte[] md5 = WebController.md5Prefix(array, array.length).getBytes();
					// The digest goes after all fields, which is where verifyChecksum looks for
					// it.
					fileWriter.write(md5);
				}
				fileWriter.close();
				fileWriter = null;
			}
			if (memoryWriter != null) {
				memoryWriter.close();
				memoryWriter = null;
			}
			if (memoryBuffer != null) {
				memoryBuffer.close();
				memoryBuffer = null;
			}
			if (memoryInput != null) {
				memoryInput.close();
				memoryInput = null;
			}
		} catch (Exception e) {
		}
	}
}
