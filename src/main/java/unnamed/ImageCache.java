package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Loads each image once and keeps it. */
public final class ImageCache {
	private static final ImageCache INSTANCE = new ImageCache();
	private final Hashtable images = new Hashtable();

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	public synchronized Image load(String path) throws IOException {
		Image image = (Image) images.get(path);
		if (image == null) {
			image = Image.createImage(path);
			images.put(path, image);
		}
		return image;
	}

	/** As load, for painting code: a missing image is an error, not a checked exception. */
	public Image getImage(String path) {
		try {
			return load(path);
		} catch (IOException e) {
			throw new RuntimeException(path + ": " + e);
		}
	}
}
