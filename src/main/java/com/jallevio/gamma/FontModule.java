/*
 * Rasterizes single characters, white on black with the default typeface, into one 48×48 bitmap
 * that all instances share, then copies the pixels into an array that GetBuffer exposes and the
 * next LoadChar overwrites. SetTextSize should be called first because it sets the baseline, and
 * any part of a glyph beyond 48 pixels is cut off.
 */
package com.jallevio.gamma;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;

public class FontModule
{
	public static int MAX_FONT_SIZE = 48;
	public static Bitmap g_bitmap = Bitmap.createBitmap( MAX_FONT_SIZE, MAX_FONT_SIZE, Bitmap.Config.ARGB_8888 );
	public static Canvas g_canvas = new Canvas( g_bitmap );

	public static FontModule CreateFont()
	{
		return new FontModule();
	}

	public FontModule()
	{
		m_paint.setColor( Color.WHITE );
		m_paint.setTypeface( m_typeface );
		m_paint.setAntiAlias( true );
		m_paint.setFilterBitmap( true );
		m_textBuffer = new char[1];
		m_yOffset = 0;
		m_yDrawPos = 0;
	}

	public int[] GetBuffer()
	{
		return m_buffer;
	}

	public int SetTextSize( int textSize )
	{
		m_paint.setTextSize( textSize );
		FontMetrics fontMetrics = m_paint.getFontMetrics();
		// Ascent is negative, so this is how far the glyph box goes past textSize; e.g. ascent
		// -18, descent 5 and size 16 give 2.5+18-16 = 4.5, stored as 4.
		m_yOffset = (int)Math.max( fontMetrics.descent / 2.0f - fontMetrics.ascent - textSize, 0.0 );
		m_yDrawPos = -fontMetrics.ascent;
		return m_yOffset;
	}

	// Renders one character into the shared bitmap, copies its pixels and returns its advance width
	public int LoadChar( int charCode )
	{
		g_canvas.drawColor( Color.BLACK );
		m_textBuffer[0] = (char)charCode;
		g_canvas.drawText( m_textBuffer, 0, 1, 0.0f, m_yDrawPos, m_paint );
		g_bitmap.getPixels( m_buffer, 0, MAX_FONT_SIZE, 0, 0, MAX_FONT_SIZE, MAX_FONT_SIZE );
		return (int)m_paint.measureText( m_textBuffer, 0, 1 );
	}

	private	Typeface m_typeface = Typeface.DEFAULT;
	private	int[] m_buffer = new int[MAX_FONT_SIZE*MAX_FONT_SIZE];
	private	Paint m_paint = new Paint();
	private char[] m_textBuffer;
	private int m_yOffset;
	private float m_yDrawPos;
}
