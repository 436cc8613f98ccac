/*
 * Static caches keyed by image path: one for SWT images, one for JFace image descriptors and one
 * for image files written to a temporary folder. Paths are resolved to URLs with IO.toUrl against
 * the "com.ibm.ics.migration" plug-in id. getImageFile uses getImage to get the pixels, then saves
 * them to disk. clear disposes every cached image, empties all three caches and, unless the
 * plug-in is debugging, deletes the temporary folder.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Activator;
import com.ibm.ics.migration.util.IO;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class ImageRegistry {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$

	private static final String IMAGE_FOLDER_NAME = "MigrationWizardImages"; //$NON-NLS-1$
	/**
	 * Set only when getImageFile writes a file; clear checks it to decide whether there is a
	 * folder to delete.
	 */
	private static File imageDirectory = null;
	
	private static Hashtable<String, File> imageFiles = new Hashtable<String, File>();
	private static Hashtable<String, ImageDescriptor> imageDescriptors = new Hashtable<String, ImageDescriptor>();
	private static Hashtable<String, Image> images = new Hashtable<String, Image>();

	private ImageRegistry() {
		// to prevent instantiation
	}
	
	/**
	 * The device is used only the first time a path is seen; later calls return the cached image
	 * even when another device is passed. Images returned here belong to the registry and are
	 * disposed by clear.
	 */
	public static Image getImage(String imagePath, Device device) throws IOException {
		if (!images.containsKey(imagePath)) {
			URL url = IO.toUrl(imagePath, "com.ibm.ics.migration"); //$NON-NLS-1$
			Image image = new Image(device, url.getFile());
			images.put(imagePath, image);
		}
		return images.get(imagePath);
	}
	
	/**
	 * Each call makes a new Image from the cached descriptor. That image is not placed in the
	 * images cache, so clear does not dispose it.
	 */
	public static Image createImage(String imagePath) throws IOException {
		return getImageDescriptor(imagePath).createImage();
	}
	
	public static ImageDescriptor getImageDescriptor(String imagePath) throws IOException {
		if (!imageDescriptors.containsKey(imagePath)) {
			ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(IO.toUrl(imagePath, "com.ibm.ics.migration")); //$NON-NLS-1$
			imageDescriptors.put(imagePath, imageDescriptor);
		}
		return imageDescriptors.get(imagePath);
	}
	
	public static File getImageFile(String imagePath, Device device) throws IOException {
		if (!imageFiles.containsKey(imagePath)) {
			imageDirectory = IO.getTempDirectory(IMAGE_FOLDER_NAME);
			// Slashes become underscores so that a nested path gives a flat file name, e.g.
			// "/img/migrate_background.gif" gives "_img_migrate_background.gif".
			String filename = imagePath.replaceAll("/", "_"); //$NON-NLS-1$ //$NON-NLS-2$
			File imageFile = new Path(imageDirectory.getAbsolutePath()).append("/" + filename).toFile(); //$NON-NLS-1$
			// get the image data from the image and write those data to an image file
			Image image = getImage(imagePath, device);
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[]{image.getImageData()};
			imageLoader.save(imageFile.getAbsolutePath(), determineImageFormat(filename));
			imageFiles.put(imagePath, imageFile);
		}
		return imageFiles.get(imagePath);
	}
	
	/**
	 * The extension is the text after the last dot, compared without case, so "photo.JPEG" gives
	 * SWT.IMAGE_JPEG. With no dot, lastIndexOf returns -1 and the whole name is tested. Unknown
	 * extensions give SWT.IMAGE_UNDEFINED.
	 */
	public static int determineImageFormat(String filename) {
		int imageFormat = SWT.IMAGE_UNDEFINED;
		
		String extension = filename.substring(filename.lastIndexOf('.') + 1);
		if (extension.equalsIgnoreCase("gif")) { //$NON-NLS-1$
			imageFormat = SWT.IMAGE_GIF;
		} else if (extension.equalsIgnoreCase("ico")) { //$NON-NLS-1$
			imageFormat = SWT.IMAGE_ICO;
		} else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) { //$NON-NLS-1$ //$NON-NLS-2$
			imageFormat = SWT.IMAGE_JPEG;
		} else if (extension.equalsIgnoreCase("png")) { //$NON-NLS-1$
			imageFormat = SWT.IMAGE_PNG;
		}
		return imageFormat;
	}
	
	/**
	 * The images are disposed and the caches cleared; temporary files stay on disk while
	 * debugging.
	 */
	public static void clear() {
		// Each image is disposed before the cache is cleared, because after clear() the registry
		// keeps no reference to it.
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
		imageDescriptors.clear();
		imageFiles.clear();
		
		if (!Activator.getDefault().isDebugging()) {
			if (imageDirectory != null && imageDirectory.exists()) {
				IO.delete(imageDirectory);
			}
		}
	}
}
