/*
 * Copies an HTTP response body into an OutputStream supplied by the caller, decoding gzip or
 * deflate when configured, with no resume or file handling. prepare only reads the decode and
 * close-stream options. handleResponse chooses a decoder from Content-Encoding, copies through
 * DownloadTask and counts bytes into bytesWritten through the two listeners.
 */
package com.netease.nusdk.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import com.netease.nusdk.dispatch.DownloadTask;

public final class StreamDownloader extends BaseDownloadHandler {

    /**
     * closeWhenDone is only a default; a CloseStreamKey entry in the request context overrides it
     * in prepare.
     */
    public StreamDownloader(OutputStream sinkStream, boolean closeWhenDone) {
        output = sinkStream;
        closeOutput = closeWhenDone;
    }

    @Override
    public final void prepare(HttpURLConnection conn, RequestContext ctx, URL packedUrl) {
        // Decoding defaults to on when the context has no entry.
        configDecode = ((Boolean)ctx.getOrDefault(RequestContext.DecodeContentKey, Boolean.TRUE)).booleanValue();
        closeOutput = ((Boolean)ctx.getOrDefault(RequestContext.CloseStreamKey, closeOutput)).booleanValue();
    }

    @Override
    public final void handleResponse(HttpURLConnection conn) {
        try
        {
            InputStream inStream = null;
            InputStream innerStream = null;
            try
            {
                String encoding = conn.getContentEncoding();
                long valueContentLength = conn.getContentLength();
                inStream = conn.getInputStream();
                // A stream the connection already decodes is read as is. Otherwise gzip or deflate
                // is decoded only if decoding is on, compress fails the request, and any other
                // encoding is copied raw.
                if(!(inStream instanceof GZIPInputStream) && !inStream.getClass().getName().equals(BaseDownloadHandler.StreamDecoderClass))
                {
                    if(encoding != null && configDecode)
                    {
                        String methodInConfig = encoding.trim().toLowerCase(Locale.ENGLISH);
                        if(methodInConfig.equals(BaseDownloadHandler.GzipEncoding))
                            innerStream = new GZIPInputStream(inStream);
						else
						if(methodInConfig.equals(BaseDownloadHandler.DeflateEncoding))
                        {
                            try {
							innerStream = (java.io.InputStream)Class.forName(BaseDownloadHandler.StreamDecoderClass).getConstructor(new Class[] {
								java.io.InputStream.class
							}).newInstance(new Object[] {
								inStream
							});
                            } catch(Exception e) {
                                throw new IOException("");
                            }
                        }
						else
						if(methodInConfig.equals(BaseDownloadHandler.CompressEncoding))
                            throw new IOException("");
                    }
                } else
                {
                    innerStream = inStream;
                }
                // With no decoder and a known Content-Length, the copy stops after that many
                // bytes, e.g. 512. Decoded or unknown-length bodies are read to the end of the
                // stream.
                if(valueContentLength >= 0L && innerStream == null)
                {
                    innerStream = inStream;
                    DownloadTask.copyStreamLimited(inStream, valueContentLength, output, 4096, new OutputProgressListener(this));
                } else
                {
                    if(innerStream == null)
                        innerStream = inStream;
                    DownloadTask.copyStream(innerStream, output, 4096, new StreamProgressListener(this));
                }
            }
            finally
            {
                // The sink is closed even when the copy fails, but only if closing was requested.
                // The response stream is closed through innerStream, which is set before any copy
                // starts.
                if(closeOutput && output != null)
                    try
                    {
                        output.close();
                    }
                    catch(Exception e2) { }
                if(innerStream != null)
                    try
                    {
                        innerStream.close();
                    }
                    catch(Exception e2) { }
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
	}

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * Bytes copied so far, updated by OutputProgressListener or StreamProgressListener and never
	 * reset in this class.
	 */
	long bytesWritten;
	private OutputStream output;
	private boolean closeOutput;
	private boolean configDecode;
}
