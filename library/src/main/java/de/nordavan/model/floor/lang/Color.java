package de.nordavan.model.floor.lang;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is a data type which can be used to store the color of a
 * {@code Separation}.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public final class Color {
	/**
	 * Components are signed Java bytes, so values above 127 are stored negative. For example, 200
	 * is held as -56.
	 */
	@XmlElement(name = "red")
	private byte mRed;
	
	@XmlElement(name = "green")
	private byte mGreen;
	
	@XmlElement(name = "blue")
	private byte mBlue;
	
	@XmlElement(name = "alpha")
	private byte mAlpha;
	
	/**
	 * Default constructor, all color values are {@code 0}.
	 */
	public Color() {
		
	}
	
	/**
	 * Conversion constructor which creates a new {@code Color} with the given
	 * red, green and blue values. The default value for alpha is {@code 0}.
	 * 
	 * @param red The amount of red of the color
	 * @param green The amount of green of the color
	 * @param blue The amount of blue of the color
	 */
	public Color(byte red, byte green, byte blue) {
		// This constructor leaves alpha at its default of 0.
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}
	
	/**
	 * Constructor which creates a new {@code Color} with the given values for
	 * red, green, blue and transparency.
	 * 
	 * @param red The amount of red of the color
	 * @param green The amount of green of the color
	 * @param blue The amount of blue of the color
	 * @param alpha The amount alpha of the color
	 */
	public Color(byte red, byte green, byte blue, byte alpha) {
		this(red, green, blue);
		mAlpha = alpha;
	}
	
	/**
	 * Copy constructor which creates a new {@code Color} instance which has the same color
	 * values as the passed {@code Color}.
	 * 
	 * @param color The color which is being copied
	 */
	public Color(Color color) {
		// Copies the component values. The passed color must not be null.
		this(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}
	
	public void setRed(byte red) {
		mRed = red;
	}
	
	public byte getRed() {
		return mRed;
	}
	
	public void setGreen(byte green) {
		mGreen = green;
	}

	public byte getGreen() {
		return mGreen;
	}
	
	public void setBlue(byte blue) {
		mBlue = blue;
	}
	
	public byte getBlue() {
		return mBlue;
	}
	
	public void setAlpha(byte alpha) {
		mAlpha = alpha;
	}
	
	public byte getAlpha() {
		return mAlpha;
	}

	/**
	 * Simple method to create a copy of this color object.
	 * 
	 * @return Returns a copy of this color as new {@code Color} instance
	 */
	public Color copy() {
		// Wall copies through this on every set and get, so its stored colors are not shared with
		// callers.
		return new Color(this);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Signed components enter the hash unchanged. With all four components at 0 the result is
		// 31^4 = 923521.
		result = prime * result + mAlpha;
		result = prime * result + mBlue;
		result = prime * result + mGreen;
		result = prime * result + mRed;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Both equals and hashCode use all four components, so keep them in step when a field is
		// added.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		// Okay, now compare the colors
		Color color = (Color)obj;
		if(mAlpha != color.mAlpha) {
			return false;
		}
		if(mBlue != color.mBlue) {
			return false;
		}
		if(mGreen != color.mGreen) {
			return false;
		}
		if(mRed != color.mRed) {
			return false;
		}
		
		// All checks passed, both colors are the same
		return true;
	}

}
