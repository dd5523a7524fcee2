/*
 * Loads the English texts on the first lookup and keeps them; a key without a text is returned as
 * it is.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/** The English texts, read once from /res/lang/en.txt: one key=value a line. */
public final class Localization {
	private static Hashtable texts;

	private Localization() {
	}

	/** The text for a key, or the key itself when there is none. */
	public static synchronized String getText(String key) {
		if (texts == null) {
			texts = load();
		}
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}

	private static Hashtable load() {
		Hashtable table = new Hashtable();
		try {
			InputStream in = Localization.class.getResourceAsStream("/res/lang/en.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole resource is buffered before decoding, so a multi-byte UTF-8 character is
			// never split.
			for (int b = in.read(); b >= 0; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				// trim also drops the '\r' of CRLF lines; a line needs a key before its first '=',
				// so "a=b=c" maps a to "b=c" and "=x" is skipped.
				String line = all.substring(start, end).trim();
				int equals = line.indexOf('=');
				if (equals > 0) {
					table.put(line.substring(0, equals), line.substring(equals + 1));
				}
				start = end + 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return table;
	}
}
