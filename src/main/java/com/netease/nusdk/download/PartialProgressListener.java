/*
 * Adds each reported byte count to resumeOffset while the file downloader copies a decoded or
 * unknown-length body.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.ProgressListener;

final class PartialProgressListener
    implements ProgressListener {

    PartialProgressListener(FileDownloader d) {
		downloader = d;
	}

    @Override
    public final void onProgress(long bytes) {
        downloader.resumeOffset += bytes;
    }

    private FileDownloader downloader;

}
