package com.solrovia.commonlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.solrovia.commonlib.utils.FileUtils;
import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Objects saved to and read from files in the app's files dir, keyed by path-like names. */
public class LocalConfigStore {
	private static final String REFRESH_TIME_FILE = "refreshtime.txt";
	private final File dir;

	public LocalConfigStore(Context context) {
		dir = context.getFilesDir();
	}

	public Object read(String key) {
		File file = new File(dir, key);
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Saves a Serializable under key; a Bitmap goes as a PNG image to the file path key itself. */
	public void save(String key, Object value) {
		File file = value instanceof Bitmap ? new File(key) : new File(dir, key);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			if (value instanceof Bitmap) {
				((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				ObjectOutputStream objects = new ObjectOutputStream(out);
				objects.writeObject(value);
				objects.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void write(String name, String text) {
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readRefreshTime(Context context) {
		File file = new File(context.getFilesDir(), REFRESH_TIME_FILE);
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int n = in.read(bytes);
			return new String(bytes, 0, Math.max(n, 0), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The city set in the city file on external storage ("city:" line), or null. */
	public static String getCity(Context context) {
		File file = new File(SystemConst.CITY_DIR + "city.txt");
		return FileUtils.exists(file) ? FileUtils.readValue(file, "city:") : null;
	}
}
