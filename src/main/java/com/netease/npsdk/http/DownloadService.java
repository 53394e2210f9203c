/*
 * Routes each download task definition to the first registered provider whose isSupported accepts
 * the task URL, and can start the created task straight away.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadService {

	private List<IDownloadServiceProvider> providers;

	public DownloadService() {
		providers = new ArrayList<IDownloadServiceProvider>();
		// This provider is registered in the constructor, so it is consulted before any provider
		// added later.
		registerServiceProvider(new HttpDownloadServiceProvider());
	}

	public void registerServiceProvider(IDownloadServiceProvider sp) {
		providers.add(sp);
	}

	public IDownloadTask createTask(DownloadTaskDefinition taskDef,
									boolean startImmediately) throws IOException {
		// The task stays null when no provider supports the URL, and that null is returned to the
		// caller.
		IDownloadTask task = null;
		for (IDownloadServiceProvider sp : providers) {
			if (!sp.isSupported(taskDef.url)) {
				continue;
			}
			task = sp.createTask(taskDef);
			if (startImmediately) {
				task.start();
			}
			break;
		}
		return task;
	}
}
