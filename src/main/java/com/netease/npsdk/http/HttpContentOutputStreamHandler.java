/*
 * Streams an HTTP response body into a caller-supplied OutputStream, unwrapping gzip or deflate
 * encoding when asked, and counts the bytes copied so progress can be polled. prepareContent must
 * run before handleContent, because it reads the decompress and close-stream flags from the task
 * definition and handleContent then acts on them. handleContent picks one input: a stream the
 * connection already decodes, a decoder built from Content-Encoding, or the raw stream. It copies
 * that input with StreamHelper in 4096-byte chunks and adds each chunk to currentFileSize through
 * a SizeUpdater callback, while getTotalSize reports the declared length.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpContentOutputStreamHandler extends AbstractHttpContentHandler {
    private OutputStream targetOutputStream;
    private boolean closeStream;
    private boolean decompress;
    /**
     * totalFileSize starts at -1, which getTotalSize reports as an unknown size, until
     * handleContent finds a length to use.
     */
    private long currentFileSize, totalFileSize = -1;

    /**
     * closeStream is only a default here, because prepareContent replaces it with the definition's
     * PARAM_CLOSE_STREAM value and falls back to this argument.
     */
    public HttpContentOutputStreamHandler(OutputStream targetOutputStream, boolean closeStream)
    {
        this.targetOutputStream = targetOutputStream;
        this.closeStream = closeStream;
    }

    @Override
    public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition downloadTaskDefinition, URL currentURL) throws Exception {
        // Decompression stays on unless the definition sets PARAM_DECOMPRESS to false.
        decompress =
                downloadTaskDefinition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, Boolean.TRUE);
        closeStream = downloadTaskDefinition.getParameter(DownloadTaskDefinition.PARAM_CLOSE_STREAM, Boolean.valueOf(closeStream));
    }

    /**
     * Returns true when the encoding is null or exactly matches none of GZIP, DEFLATE or COMPRESS;
     * this comparison does not trim or lower-case the value.
     */
    public boolean isIdentifyContent(String contentEncoding)
    {
        return contentEncoding == null || (!contentEncoding.equals(GZIP) && !contentEncoding.equals(DEFLATE) && !contentEncoding.equals(COMPRESS));
    }

    @Override
    public void handleContent(HttpURLConnection connection) throws Exception {
        InputStream ins = null;
        try
        {
            String contentEncoding = connection.getContentEncoding();
            // getContentLength returns -1 when the header is absent, which sends the copy down the
            // unbounded branch below.
            long contentLength = connection.getContentLength();
            InputStream rawInputStream = connection.getInputStream();
            // A stream the connection already decodes is used as-is, so the body is not decoded a
            // second time.
            if (rawInputStream instanceof GZIPInputStream || rawInputStream.getClass().getName().equals(java_util_zip_InflaterInputStream))
            {
                ins = rawInputStream;
            }
            else if (contentEncoding != null && decompress)
            {
                // An encoding that matches none of the three constants leaves ins null, so the raw
                // bytes are copied unchanged.
                contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (contentEncoding.equals(GZIP))
                {
                    ins = new GZIPInputStream(rawInputStream);
                }
                else if (contentEncoding.equals(DEFLATE))
                {
                    try
                    {
                        // The inflater class is loaded by the name held in
                        // java_util_zip_InflaterInputStream and built through its
                        // single-InputStream constructor; any reflection failure turns into an
                        // IOException.
                        Class<? extends InputStream> cls = (Class<? extends InputStream>)Class.forName(java_util_zip_InflaterInputStream);
                        Constructor<? extends InputStream> ctor = cls.getConstructor(InputStream.class);
                        ins = ctor.newInstance(rawInputStream);
                    }
                    catch (Exception e)
                    {
                        throw new IOException("");
                    }
                }
                else if (contentEncoding.equals(COMPRESS))
                {
                    // COMPRESS bodies are refused with an IOException, which ends this attempt in
                    // the calling task.
                    throw new IOException("");
                }
            }

            // The copy is bounded by length only when a length is known and no decoder was chosen.
            // A decoded stream yields a different byte count than Content-Length, so it is read to
            // end of stream instead.
            if (contentLength >= 0 && ins == null)
            {
                totalFileSize = contentLength;
                ins = rawInputStream;
                StreamHelper.dumpStreamToStream(rawInputStream, contentLength, targetOutputStream, 4096, new StreamHelper.SizeUpdater()
                {
                    @Override
                    public void updateSize(long size)
                    {
                        // Each chunk's size is added as it is written, which builds the running
                        // total returned by getCurrentSize.
                        currentFileSize += size;
                    }
                });
            }
            else
            {
                // -1 marks the total as unknown, for example for a gzip body or a response without
                // Content-Length.
                totalFileSize = -1;
                if (ins == null)
                {
                    ins = rawInputStream;
                }
                StreamHelper.dumpStreamToStream(ins, targetOutputStream, 4096, new StreamHelper.SizeUpdater()
                {
                    @Override
                    public void updateSize(long size)
                    {
                        currentFileSize += size;
                    }
                });
            }
        }
        finally
        {
            // This runs on success and on failure alike; the target is closed only when
            // closeStream is set, so a caller-owned stream passed with false stays open.
            if (closeStream && targetOutputStream != null)
            {
                try
                {
                    targetOutputStream.close();
                }
                catch (Exception e)
                {
                }
            }
            // ins is either the raw stream or its decoder wrapper, so closing it releases the
            // connection's input either way.
            if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    @Override
    public long getTotalSize() {
        return totalFileSize;
    }

    @Override
    public long getCurrentSize() {
        return currentFileSize;
    }
}
