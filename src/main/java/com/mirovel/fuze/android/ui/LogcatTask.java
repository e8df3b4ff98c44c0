/*
 * Collects the device log in the background by running logcat -d, optionally with extra arguments
 * passed as the first execute parameter, and gathers its output lines into a StringBuilder. On the
 * UI thread it then hands the text, with the host, path, label and flag given at construction, to
 * the static FuzePreferences.startSession.
 */
package com.mirovel.fuze.android.ui;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class LogcatTask extends AsyncTask {
	
	final FuzePreferences preferences;
	private String host;
	private String path;
	private String label;
	private boolean includeAll;
	
	public LogcatTask(final FuzePreferences preferences, final String host, final String path, final String label, final boolean includeAll) {
		this.preferences = preferences;
		this.host = host;
		this.path = path;
		this.label = label;
		this.includeAll = includeAll;
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final Object[] lists = params;
		final StringBuilder builder = new StringBuilder();
		
		try {
			final ArrayList command = new ArrayList();
			command.add("logcat");
			command.add("-d");
			ArrayList extraArgs = null;
			
			// Only the first parameter is read, and it must be an ArrayList of String arguments or
			// the cast or toArray fails.
			if (lists != null && lists.length > 0) {
				extraArgs = (ArrayList) lists[0];
			}
			
			if (extraArgs != null) {
				command.addAll(extraArgs);
			}
			
			// -d makes logcat dump the current log and exit, so the read loop reaches end of
			// stream.
			final Process process = Runtime.getRuntime().exec((String[]) command.toArray(new String[0]));
			final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			try {
				while (true) {
					final String line;
					
					if ((line = reader.readLine()) == null) {
						break;
					}
					
					builder.append(line);
					builder.append(System.getProperty("line.separator"));
				}
			} finally {
				try {
					reader.close();
					process.getOutputStream().close();
					process.getErrorStream().close();
				} finally {
					process.destroy();
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		return builder;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final StringBuilder builder = (StringBuilder) result;
		final FuzePreferences owner = this.preferences;
		final String content = builder.toString();
		FuzePreferences.startSession(this.host, this.path, this.label, content, this.includeAll);
	}
}
