/*
 * Runs the logcat command as a child process and hands each output line to subclass callbacks. The
 * constructor turns the optional file, format, buffer and filter arguments into a parameter list,
 * and getLogCatCommand joins that list into one command string. startLogCat executes the string
 * and reads lines on the calling thread until reading is switched off, the stream ends or a read
 * fails. Whichever way the loop ends, it closes the reader and destroys the process through
 * stopLogCat, which clears the shared mLogcatProc field.
 */
package peltaren.android.common.util.tools;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class LogCatProcess
{
	protected final String LOG_TAG = "peltaren_common";

	protected final String LOGCAT_CMD = "logcat";
	protected final int BUFFER_SIZE = 1024;
	
	private Process mLogcatProc = null;
	private List<String> mLogCatParams = null;
	private boolean isLogCatReading = false;
	
	/**
	 * Called for each line read; an exception thrown from it is swallowed and reading goes on.
	 */
	public abstract void onLogCatReadNewLine(String line);
	/**
	 * Called once when readLine fails, with the last line read before the failure (null if none),
	 * after which reading stops.
	 */
	public abstract void onLogCatReadError(String line, Throwable th);

	public LogCatProcess(String filename, String format, String buffer,
			String[] filterSpecs)
	{
		mLogCatParams = new ArrayList<String>();
		
		if (filename != null)
		{
			mLogCatParams.add("-f");
			mLogCatParams.add(filename);
		}
		
		if (format != null)
		{
			mLogCatParams.add("-v");
			mLogCatParams.add(format);
		}
		
		if (buffer != null)
		{
			mLogCatParams.add("-b");
			mLogCatParams.add(buffer);			
		}
		
		if (filterSpecs != null)
		{
			// On Lollipop and later the specs go in as one comma-joined argument, so {"A:V","*:S"}
			// becomes "A:V,*:S"; on older releases each spec becomes its own argument.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				StringBuffer sbFilterSpecs = new StringBuffer();
				for (int i = 0; i < filterSpecs.length; i++)
				{
					sbFilterSpecs.append(filterSpecs[i]);
					if (i != filterSpecs.length - 1)
						sbFilterSpecs.append(",");
				}
				
				mLogCatParams.add(sbFilterSpecs.toString());
			}
			else
			{
				for (String spec : filterSpecs)
					mLogCatParams.add(spec);
			}
		}
	}

	/**
	 * logcat 프로세스를 실행하고 읽기가 중지될 때까지 로그를 한 줄씩 읽는다.
	 * @throws Exception
	 */
	public void startLogCat() throws Exception
	{
		BufferedReader reader = null;
		
		String command = getLogCatCommand();
		
		try
		{
			mLogcatProc = Runtime.getRuntime().exec(command);
		}
		catch (IOException e)
		{
			// A failed start is logged and rethrown with mLogcatProc left null, so a later
			// stopLogCat does nothing.
			android.util.Log.e(LOG_TAG, String.format("logcat process create fail. "
					+ ": command(%s)", command), e);
			mLogcatProc = null;
			throw e;
		}

		String line = null;
		// Reading is switched on here, so a setLogCatReading(false) made before startLogCat has no
		// effect.
		isLogCatReading = true;
		try
		{
			reader = new BufferedReader(new InputStreamReader(
					mLogcatProc.getInputStream()), BUFFER_SIZE);
			
			// Blocks in readLine on the calling thread; the loop ends on setLogCatReading(false),
			// at end of stream or on a read error.
			while (isLogCatReading)
			{
				try
				{
					// A read error is reported and ends reading.
					line = reader.readLine();
				}
				catch (Exception e)
				{
					onLogCatReadError(line, e);
					break;
				}
				
				// line is null once the stream ends, which ends reading.
				if (line == null)
					break;
				
				try
				{
					onLogCatReadNewLine(line);
				}
				catch (Exception e)
				{
					// errors while handling a line are ignored
				}
			}
		}
		finally
		{				
			try
			{
				if (reader != null)		reader.close();
			}
			catch (IOException e)
			{
			
			}
			// The process is destroyed however the loop ends, including when an exception escapes.
			stopLogCat();
		}
	}
	
	public void stopLogCat()
	{
		// Returns at once when no process exists, so repeated calls do nothing.
		if (mLogcatProc == null)	return;
		
		mLogcatProc.destroy();
		mLogcatProc = null;
	}
	
	private String getLogCatCommand()
	{
		// Parameters are joined with single spaces, as in "logcat -v time -b main"; Runtime.exec
		// splits the string on whitespace, so a parameter containing a space becomes several
		// arguments.
		StringBuffer sb = new StringBuffer(LOGCAT_CMD);
		for (String param : mLogCatParams)
			sb.append(" ").append(param);
		
		return sb.toString();
	}
	
	/**
	 * The flag is checked only between lines while readLine blocks, so a stop takes effect once
	 * the next line arrives or the stream ends.
	 */
	public void setLogCatReading(boolean isLogCatReading)
	{
		this.isLogCatReading = isLogCatReading;
	}
	
	public void clearLogcat() throws Exception
	{
		// Runs "logcat -c" to clear the log buffer without waiting for that process to finish.
		Runtime.getRuntime().exec("logcat -c");
	}
}
