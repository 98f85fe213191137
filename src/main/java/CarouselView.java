/*
 * Keeps an ordered list of labels with one selected entry and draws that entry, centred and
 * flanked by arrow marks, into an offscreen image. Edits and moves set the dirty flag, and
 * getImage redraws only when it is set, so callers can fetch the image every frame. Listeners hear
 * about the selection only when notifyListeners is called.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarouselView {
	private Image image;
	private int width;
	private int height;
	private Vector items = new Vector();
	private Vector listeners = new Vector();
	/**
	 * -1 means nothing is selected; the first label added or inserted then becomes selected
	 * automatically.
	 */
	private int selectedIndex = -1;
	private int backgroundColor = 0x000000aa;
	private int textColor = 0x00FFFFFF;
	private boolean wrapping = true;
	private boolean dirty = true;

	public CarouselView(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public final void addItem(Label item) {
		items.addElement(item);
		if (selectedIndex == -1)
			select(item);
		dirty = true;
	}
	
	public final void insertItem(Label item, int index)
		throws ArrayIndexOutOfBoundsException
	{
		items.insertElementAt(item, index);
		if (selectedIndex == -1)
			select(item);
		dirty = true;
	}
	
	public final boolean replaceItem(Label replacedItem, Label newItem) {
		int index;
		if ((index = items.indexOf(replacedItem)) == -1)
			return false;
		// Removes the first equal element, the same one indexOf found, so newItem takes its place.
		items.removeElement(replacedItem);
		items.insertElementAt(newItem, index);
		dirty = true;
		return true;
	}
	
	public final boolean removeItem(Label label) {
		dirty = true;
		return items.removeElement(label);
	}
	
	public final void addListener(AsteroidBeltCanvas listener) {
		listeners.addElement(listener);
	}
	
	private void notifySelected() {
		Label label = null;
		try {
			// With no selection (-1) or an index past the end, no listener is called.
			label = (Label) items.elementAt(selectedIndex);
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((AsteroidBeltCanvas) e.nextElement()).onMenuItem(label);
		}
	}
	
	public final boolean select(Label item) {
		int index;
		if ((index = items.indexOf(item)) == -1)
			return false;
		dirty = true;
		selectedIndex = index;
		return true;
	}
	
	public final Label getSelected() throws ArrayIndexOutOfBoundsException {
		return (Label) items.elementAt(selectedIndex);
	}
	
	public final boolean hasPrevious() {
		// Wrapping allows a step whenever at least two items exist; a single item never has a
		// neighbour.
		return selectedIndex > 0 || (wrapping && items.size() > 1);
	}
	
	public final boolean hasNext() {
		return selectedIndex < items.size() - 1 || (wrapping && items.size() > 1);
	}
	
	public final boolean previous() {
		if (hasPrevious()) {
			selectedIndex--;
			if (items.size() > 1) {
				// Wraps a step below zero to the end: with 3 items, index 0 becomes -1, then (3 -
				// 1) % 3 = 2.
				selectedIndex = (items.size() + selectedIndex) % items.size();
			}
			dirty = true;
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean next() {
		if (hasNext()) {
			selectedIndex++;
			// With 3 items, index 2 becomes 3 and then 3 % 3 = 0.
			if (items.size() > 1)
				selectedIndex %= items.size();
			dirty = true;
			return true;
		} else {
			return false;
		}
	}
	
	public final void notifyListeners() {
		notifySelected();
	}
	
	public final Image getImage() {
		if (dirty)
			renderImage();
		return image;
	}
	
	private void renderImage() {
		image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		Label selectedItem = null;
		try {
			selectedItem = getSelected();
		} catch (ArrayIndexOutOfBoundsException e) {
			// With nothing selected only the background is drawn and dirty stays set, so the next
			// getImage draws again.
			return;
		}
		String text = selectedItem.text;
		if (hasPrevious()) {
			text = "<< " + text;
		}
		if (hasNext()) {
			text += " >>";
		}
		Font font = g.getFont();
		// The width always includes both arrows, so the label keeps one x position whether or not
		// arrows are shown.
		int stringWidth = font.stringWidth("<< " + selectedItem.text + " >>");
		int stringHeight = font.getHeight();
		g.setColor(textColor);
		g.drawString(text, (width - stringWidth) / 2, 
				(height - stringHeight) / 2, 0);
		dirty = false;
	}
}
