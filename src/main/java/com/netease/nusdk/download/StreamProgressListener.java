/*
 * Adds each reported byte count to bytesWritten while the stream downloader copies a decoded or
 * unknown-length body.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.ProgressListener;

final class StreamProgressListener
    implements ProgressListener {

    StreamProgressListener(StreamDownloader d) {
		downloader = d;
	}

    @Override
    public final void onProgress(long bytes) {
        downloader.bytesWritten += bytes;
    }

    private StreamDownloader downloader;

}
