package com.solrovia.discover.util;

import com.solrovia.commonlib.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Keeps the city list JSON ({data[]}) the server sent last, for the switch-city page. */
public class CityListUtil {

	private static File file() {
		return new File(AppContext.context.getFilesDir(), "city_list.json");
	}

	public static void save(String json) {
		try (OutputStream out = new FileOutputStream(file())) {
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The saved JSON, or "{}" when none was saved or it cannot be read. */
	public static String getCityList() {
		File f = file();
		if (!f.exists()) {
			return "{}";
		}
		try (InputStream in = new FileInputStream(f)) {
			byte[] bytes = new byte[(int) f.length()];
			int n = 0;
			while (n < bytes.length) {
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(bytes, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "{}";
		}
	}
}
