/*
 * Adds each reported byte count to the stream downloader's bytesWritten during a copy bounded by
 * Content-Length.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.ProgressListener;

final class OutputProgressListener
    implements ProgressListener {

    OutputProgressListener(StreamDownloader d) {
		downloader = d;
	}

    @Override
    public final void onProgress(long bytes) {
        downloader.bytesWritten += bytes;
    }

    private StreamDownloader downloader;

}
