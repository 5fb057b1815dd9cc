package Stampa.core;

import org.eclipse.nebula.paperclips.core.border.Border;
import org.eclipse.nebula.paperclips.core.border.BorderPainter;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;

/**
 * <code>CustomLineBorder</code> is a {@link org.eclipse.nebula.paperclips.core.border.Border}
 * implementation which draws a line around the content block, separated by
 * a configurable gap of white space.
 * <p>
 * You can set the RGB color of the line via {@link #setRGB(RGB)}.
 */
public class CustomLineBorder implements Border {

  /**
   * Held as a private copy: setRGB and getRGB both copy, so callers never share this RGB instance.
   */
  RGB rgb;
  /**
   * Defaults to 1, the same floor that setLineWidth enforces.
   */
  int lineWidth = 1;
  int gapSize = 5;
  /**
   * Handed unchanged to every painter created by createPainter.
   */
  boolean _horizontal = false;

  /**
   * Initializes a new <code>CustomLineBorder</code> with black color.
   */
  public CustomLineBorder(boolean horizontal) {
    this(new RGB(0, 0, 0), horizontal);
  }

  /**
   * Initializes a new <code>CustomLineBorder</code> with the color specified by
   * <code>rgb</code>.
   * 
   * @param rgb
   *          the RGB definition of this border's color
   */
  public CustomLineBorder(RGB rgb, boolean horizontal) {
    // A null rgb throws NullPointerException here, because setRGB reads its fields.
    this.setRGB(rgb);
    this._horizontal = horizontal;
  }

  /**
   * <p>
   * Returns the hash code for this object based on the gap size, line width
   * and RGB value.
   * </p>
   * 
   * @return a hash code for this object
   * 
   * @see #equals(Object)
   * @see RGB#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + gapSize;
    result = prime * result + lineWidth;
    result = prime * result + ((rgb == null) ? 0 : rgb.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    CustomLineBorder other = (CustomLineBorder)obj;
    if (gapSize != other.gapSize)
      return false;
    if (lineWidth != other.getLineWidth())
      return false;
    if (rgb == null) {
      if (other.getRGB() != null)
        return false;
    }
    else if (!rgb.equals(other.getRGB()))
      return false;
    return true;
  }

  /**
   * Sets this border's drawing color.
   * 
   * @param rgb
   *          the RGB value of the line color
   */
  public void setRGB(RGB rgb) {
    // SWT RGB fields are public and mutable, so a copy keeps later changes by the caller out of
    // this border.
    this.rgb = new RGB(rgb.red, rgb.green, rgb.blue);
  }

  /**
   * Returns this border's drawing color.
   * 
   * @return the RGB value of the line color
   */
  public RGB getRGB() {
    // Returns a fresh copy, so changing the result does not change this border.
    return new RGB(rgb.red, rgb.green, rgb.blue);
  }

  /**
   * Sets the desired width (in points) of this border's
   * drawing line. The line width may not actually end up as the value you
   * specify, as other aspects of the printing environment will influence the
   * actual presented width.
   * 
   * @param points
   *          the (approximate) width of this border's line
   *          in points. Values below 1 are treated as 1.
   */
  public void setLineWidth(int points) {
    // Values below 1 are clamped, so both 0 and -3 store 1.
    if (points < 1) {
      points = 1;
    }
    lineWidth = points;
  }

  /**
   * Returns the desired width (in points) of this border's
   * drawing line.
   * 
   * @return the (approximate) width of this border's line
   *         in points.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the desired white space around the line.
   * 
   * @param points
   *          the (approximate) number of blank points on each side of the line.
   *          Values below 1 are treated as 1.
   */
  public void setGapSize(int points) {
    // Values below 1 are clamped to 1, as for the line width.
    if (points < 1) {
      points = 1;
    }
    gapSize = points;
  }

  /**
   * Returns the desired white space around the line, never less than the
   * {@linkplain #getLineWidth() line width}.
   * 
   * @return the (approximate) number of blank points on each side of the line.
   */
  public int getGapSize() {
    // The stored gap is raised to the line width: with lineWidth 8 and gapSize 5 this returns 8.
    return Math.max(lineWidth, gapSize);
  }

  /**
   * Creates a new {@link org.eclipse.nebula.paperclips.core.border.BorderPainter}
   * that draws this border's line.
   * 
   * @param device
   *          The device being used to render the blocks.
   * @param gc
   *          The <code>GC</code> being used to render the blocks.
   * @return a new painter for drawing this border
   */
  public BorderPainter createPainter(Device device, GC gc) {
    // Each call builds a new painter bound to this border and its orientation flag.
    return new LineBorderPainter(this, device, gc, _horizontal);
  }

}
