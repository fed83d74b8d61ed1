package de.nordavan.util;

import java.io.IOException;
import java.io.InputStreamReader;

import org.pmw.tinylog.Logger;

public class ProfilingHelper
{
	/**
	 * Blocks all further execution until a key is pressed.
	 */
	public static void waitForKey() 
	{
		InputStreamReader reader = new InputStreamReader(System.in);
		try
		{
			// Clear old key presses.
			while (System.in.available() > 0)
			{
				reader.read();
			}
			
			// Wait for another key to be pressed.
			while (System.in.available() < 1)
			{
				Thread.sleep(100);
			}
		}
		catch (IOException ex)
		{
			Logger.error(ex);
		} 
		catch (InterruptedException ex)
		{
			Logger.error(ex);
		}
	}
}
