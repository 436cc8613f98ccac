package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Lays out text whose "{n}" placeholders become inline images taken from the matching args, then
 * paints text and images on each event it handles.
 */
public class DrawTextListener implements Listener {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	private ArrayList<Image> images;
	private ArrayList<Integer> imageOffsets;
	private TextLayout textLayout;
	
	/**
	 * Sets the text of the text layout.
	 * @param text
	 * @param shell
	 * @param args Any arguments that need to be applied to the text (see {@link Messages#applyParameters(String, Object...)}).
	 * @return The text with each image placeholder '{number}' replaced by the object replacement character.
	 * @throws IOException
	 */
	public String setText(String text, Shell shell, Object...args) throws IOException {
		// Parameters are applied first, so the image scan below sees the text after that step;
		// args must still hold an Image at every index a remaining placeholder names.
		text = Messages.applyParameters(text, args);
		this.images = getImages(text, args);
		// The regex here must stay the same as the one in getImages, so that the images list and
		// the offsets list line up one-to-one by position.
		text = text.replaceAll("\\{[\\d]*?\\}", "\uFFFC"); //$NON-NLS-1$ //$NON-NLS-2$
		this.imageOffsets = getImageOffsets(text);
		
		// A new layout is built on each call, and the previous one is disposed.
		if (this.textLayout != null) {
			this.textLayout.dispose();
		}
		this.textLayout = new TextLayout(shell.getDisplay());
		this.textLayout.setText(text);
		// reserve space for each image at its placeholder; the images themselves are drawn later in handleEvent
		for (int i = 0; i < images.size(); i++) {
			Rectangle bounds = images.get(i).getBounds();
			TextStyle style = new TextStyle(null, null, null);
			// Ascent equals the image height and descent is zero, so the reserved glyph sits on
			// the baseline, as wide as the image.
			style.metrics = new GlyphMetrics(bounds.height, 0, bounds.width);
			textLayout.setStyle(style, imageOffsets.get(i), imageOffsets.get(i));
		}
		return text;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public ArrayList<Integer> getImageOffsets() {
		return imageOffsets;
	}

	public TextLayout getTextLayout() {
		return textLayout;
	}

	public void handleEvent(Event event) {
		if (getImages() == null || getImageOffsets() == null || getTextLayout() == null
				|| !(event.widget instanceof Control)) {
			return;
		}
		
		Control control = ((Control)event.widget);
		Shell shell = control.getShell();
		GC gc = event.gc;
		Point padding = new Point(0, 0);		
		// The width follows the shell's client area on every paint, so wrapping tracks resizing;
		// the 5 pixels keep text off the right edge.
		getTextLayout().setWidth(shell.getClientArea().width - 2*padding.x - 5);
		getTextLayout().draw(gc, padding.x, padding.y);
		
		// draw the images
		for (int i = 0; i < getImages().size(); i++) {
			int offset = getImageOffsets().get(i);
			int lineIndex = getTextLayout().getLineIndex(offset);
			FontMetrics metrics = getTextLayout().getLineMetrics(lineIndex);
			Point location = getTextLayout().getLocation(offset, false);
			
			GlyphMetrics glyph = getTextLayout().getStyle(offset).metrics;
			int imageX = location.x + padding.x;
			// The glyph ascent is subtracted from the line ascent so the image bottom lands on the
			// baseline; for example, a line ascent of 12 and an image 16 high gives location.y -
			// 4.
			int imageY = location.y + padding.y + metrics.getAscent() - glyph.ascent;
			
			gc.drawImage(getImages().get(i), imageX, imageY);
		}
	}
	
	/**
	 * Returns one image per placeholder in text order; a repeated index adds the same image again.
	 */
	private ArrayList<Image> getImages(String text, Object[] args) throws IOException {
		ArrayList<Image> images = new ArrayList<Image>();
		Pattern pattern = Pattern.compile("\\{[\\d]*?\\}"); //$NON-NLS-1$
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// "{}" matches the pattern too, and an empty number string makes Integer.valueOf throw
			// NumberFormatException.
			int index = Integer.valueOf(text.substring(matcher.start() + 1, matcher.end() - 1));
			// Throws ArrayIndexOutOfBoundsException when the index is past args, and
			// ClassCastException when that arg is not an Image.
			images.add((Image)args[index]);
		}
		return images;
	}
	
	private ArrayList<Integer> getImageOffsets(String text) {
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		
		// Any U+FFFC already in the caller's text is also counted here, which would shift the
		// pairing with the images.
		int index = text.indexOf("\uFFFC"); //$NON-NLS-1$
		while (index != -1) {
			offsets.add(index);
			index = text.indexOf("\uFFFC", index + 1); //$NON-NLS-1$
		}
		
		return offsets;
	}
	
}
