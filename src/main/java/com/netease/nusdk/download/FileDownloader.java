/*
 * Downloads an HTTP body into a target file, with optional resume across runs. prepare reads the
 * request options and derives a part file and a meta file beside the target. When a matching meta
 * record holds an ETag or Last-Modified value, prepare adds If-Range and Range headers that start
 * at the part file's length. handleResponse writes a fresh part file on 200, recording metadata
 * when resume is possible, or appends on 206 after checking the reply against the record; it
 * decodes gzip or deflate if asked and renames the part file onto the target. resumeOffset and
 * metaFile are shared with the progress listeners and ResumeMeta.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.dispatch.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public final class FileDownloader extends BaseDownloadHandler {

    /**
     * The target is only where the finished data ends up; bytes go to the part file first, unless
     * a 206 arrives without resume state.
     */
    public FileDownloader(File file) {
        targetFile = file;
    }

    @Override
    public final void prepare(HttpURLConnection conn, RequestContext ctx, URL packedUrl) {
        try
        {
            urlString = packedUrl.toString();
            // Decoding defaults to on and resume to off. The suffixes default to empty, in which
            // case the part and meta paths equal the target's absolute path.
            configDecode = ((Boolean)ctx.getOrDefault(RequestContext.DecodeContentKey, Boolean.TRUE)).booleanValue();
            configPartFileSuffix = (String)ctx.getOrDefault(RequestContext.PartFileSuffixKey, "");
            configMetaFileSuffix = (String)ctx.getOrDefault(RequestContext.MetaFileSuffixKey, "");
            partFile = new File(targetFile.getAbsolutePath() + configPartFileSuffix);
            configEnableResume =  ((Boolean)ctx.getOrDefault(RequestContext.EnableResumeKey, Boolean.FALSE)).booleanValue();
            metaFile = new File(targetFile.getAbsoluteFile() + configMetaFileSuffix);
            boolean fileExists = partFile.exists();
            if(fileExists)
            {
                // A directory or other non-file at the part path fails the request instead of
                // being deleted.
                if(!partFile.isFile())
                    throw new IOException("");
                // The existing length becomes the start of the requested range, e.g. a 1500-byte
                // part file yields "bytes=1500-".
                resumeOffset = partFile.length();
                // The meta record is consulted when resume is enabled, and also when the part file
                // is empty, even with resume off.
                if(resumeOffset == 0L || configEnableResume)
                {
                    resumeMeta = new ResumeMeta(this);
                    boolean loaded = resumeMeta.loadMeta();
                    // A record only applies to the same URL string; a record for any other URL is
                    // dropped.
                    if(loaded && resumeMeta.url.equals(packedUrl.toString()))
                    {
                        // Without an ETag or Last-Modified value there is nothing to send in
                        // If-Range, so resume is abandoned.
                        boolean hasConfymationCode = resumeMeta.hasEtag || resumeMeta.hasLastModified;
                        if(hasConfymationCode)
                        {
                            resumeEnabled = true;
                            // ETag is preferred over Last-Modified. The server answers 206 only
                            // while that validator still matches, otherwise it sends the full body
                            // with 200.
                            conn.setRequestProperty(BaseDownloadHandler.IfRangeHeader, resumeMeta.hasEtag ? resumeMeta.etag : resumeMeta.lastModified);
                            conn.setRequestProperty(BaseDownloadHandler.RangeHeader, BaseDownloadHandler.RangePrefix + resumeOffset + "-");
                        } else
                        {
                            resumeMeta = null;
                        }
                    } else
                    {
                        resumeMeta = null;
                    }
                }
                // A part file that cannot be resumed is removed, so the response is written from
                // byte zero.
                if(!resumeEnabled)
                    partFile.delete();
            }
        }
        catch (Throwable e)
        {
            // Lets checked exceptions such as IOException leave a hook method that does not
            // declare them.
            throw sneakyThrow(e);
        }
	}

	/**
	 * Returns true for null and for any value that is not exactly gzip, deflate or compress.
	 * Unlike handleResponse it neither trims nor lowercases, so "GZIP" counts as unknown.
	 */
	private static boolean isUnknownEncoding(String encoding) {
        return encoding == null || !encoding.equals(BaseDownloadHandler.GzipEncoding) && !encoding.equals(BaseDownloadHandler.DeflateEncoding) && !encoding.equals(BaseDownloadHandler.CompressEncoding);
	}

    /**
     * Reads the complete-length field after the slash of a Content-Range value, e.g. "bytes
     * 100-199/1000" yields 1000. Returns -1 when the header is null, lacks the bytes prefix or a
     * slash, ends in the slash, or has a non-numeric total such as "*".
     */
    private static long parseTotalLength(String contentRange) {
        long totalLength = -1L;
        if(contentRange != null)
        {
            // Trimmed and lowercased so that "Bytes 0-9/10" still matches the "bytes " prefix.
            String rangeProps = contentRange.trim().toLowerCase(Locale.ENGLISH);
            if(rangeProps.startsWith(BaseDownloadHandler.BytesUnit))
            {
                int slashPos = rangeProps.indexOf("/");
                if(slashPos >= 0 && slashPos != rangeProps.length() - 1)  {
                    String tPart = rangeProps.substring(slashPos + 1).trim();
                    if(tPart.length() != 0)
                        try
                        {
                            totalLength = Long.parseLong(tPart);
                        }
                        catch(Exception exception) { }
                }
            }
        }
        return totalLength;
    }

	@Override
	public final void handleResponse(HttpURLConnection conn) {
        try
        {
            InputStream innerStream = null;
            FileOutputStream outStream = null;
            try
            {
                int resp = conn.getResponseCode();
                String encoding = conn.getContentEncoding();
                long valueContentLength = conn.getContentLength();
                String etagValue = conn.getHeaderField(BaseDownloadHandler.ETagHeader);
                String contentTypeValue = conn.getHeaderField(BaseDownloadHandler.ContentTypeHeader);
                String lastModifiedValue = conn.getHeaderField(BaseDownloadHandler.LastModifiedHeader);
                // Marks output that goes to the part file, which is renamed onto the target after
                // the copy.
                boolean outputParts = false;
                if(resp == HttpURLConnection.HTTP_OK)
                {
                    outputParts = true;
                    // A 200 reply to a range request means the server sent the whole body, for
                    // example because If-Range no longer matched. The old part and meta files are
                    // discarded and the file is written from the start.
                    if(resumeEnabled)
                    {
                        resumeEnabled = false;
                        resumeMeta = null;
                        partFile.delete();
                        metaFile.delete();
                    }
                    // A resume record is written only when resume is enabled, the body is stored
                    // as sent (unknown encoding or decoding off), the length is positive, and an
                    // ETag or Last-Modified value exists. Otherwise the part file is simply
                    // written from zero.
                    if(!configEnableResume || !isUnknownEncoding(encoding) && configDecode || valueContentLength <= 0L || (lastModifiedValue == null || lastModifiedValue.length() <= 0) && (etagValue == null || etagValue.length() <= 0))
                    {
                        outStream = new FileOutputStream(partFile);
                        resumeOffset = 0L;
                    } else
                    {
                        resumeMeta = new ResumeMeta(this);
                        resumeMeta.url = urlString;
                        resumeMeta.hasContentType = contentTypeValue != null && contentTypeValue.length() > 0;
                        resumeMeta.contentType = contentTypeValue;
                        resumeMeta.hasLastModified = lastModifiedValue != null && lastModifiedValue.length() > 0;
                        resumeMeta.lastModified = lastModifiedValue;
                        resumeMeta.hasEtag = etagValue != null && etagValue.length() > 0;
                        resumeMeta.etag = etagValue;
                        // The Content-Length of this full 200 response, against which later 206
                        // replies are checked.
                        resumeMeta.totalLength = valueContentLength;
                        // Persist the resume metadata; a failed write leaves no meta file behind.
                        try
                        {
                            // Field order and width arguments must match the reads in
                            // ResumeMeta.loadMeta: magic, URL, length, then flag-and-string pairs
                            // for content type, Last-Modified and ETag. Absent values are written
                            // as empty strings so the layout stays fixed.
                            ProtocolWriter writer = new ProtocolWriter();
                            writer.writeString(metaMagic, 1);
                            writer.writeString(resumeMeta.url, 2);
                            writer.writeLong(resumeMeta.totalLength);
                            writer.writeFlag(resumeMeta.hasContentType ? 1 : 0);
                            writer.writeString(resumeMeta.hasContentType ? resumeMeta.contentType : "", 2);
                            writer.writeFlag(resumeMeta.hasLastModified ? 1 : 0);
                            writer.writeString(resumeMeta.hasLastModified ? resumeMeta.lastModified : "", 2);
                            writer.writeFlag(resumeMeta.hasEtag ? 1 : 0);
                            writer.writeString(resumeMeta.hasEtag ? resumeMeta.etag : "", 2);
                            ByteXorUtils.writeFile(writer.toByteArray(), metaFile);
                        }
                        catch(Exception e)
                        {
                            metaFile.delete();
                        }
                        // Even after the record is saved, the 200 body starts the part file
                        // afresh.
                        outStream = new FileOutputStream(partFile);
                        resumeOffset = 0L;
                    }
                } else
                if(resp == HttpURLConnection.HTTP_PARTIAL)
                {
                    if(resumeEnabled)
                    {
                        // Partial content must match the stored metadata, otherwise start over.
                        outputParts =  true;
                        boolean flag = true;
                        long valueRangeLen = parseTotalLength(conn.getHeaderField(BaseDownloadHandler.ContentRangeHeader));
                        // The reply is rejected when the body has a known encoding, its length is
                        // unknown, it is longer than the bytes still missing, or the Content-Range
                        // total differs from the recorded total. For example, with total 1000 and
                        // a 400-byte part file, Content-Length 600 passes and 601 fails. A
                        // differing ETag or Content-Type also fails it, when both sides have one.
                        if(!isUnknownEncoding(encoding) || valueContentLength < 0L || valueContentLength > resumeMeta.totalLength - partFile.length() || valueRangeLen != resumeMeta.totalLength)
                            flag = false;
                        else
                        if(etagValue != null && resumeMeta.hasEtag && !etagValue.equals(resumeMeta.etag) || contentTypeValue != null && resumeMeta.hasContentType && !contentTypeValue.equals(resumeMeta.contentType))
                            flag = false;
                        // On a mismatch both files are removed so the next attempt starts from
                        // zero, and this request fails.
                        if(!flag)
                        {
                            metaFile.delete();
                            partFile.delete();
                            throw new IOException("");
                        }
                        outStream = new FileOutputStream(partFile, true);
                        // The offset restarts from the part file's real length, and the progress
                        // listener then adds to it.
                        resumeOffset = partFile.length();
                    } else
                    {
                        // A 206 without resume state appends straight to an existing target file,
                        // so outputParts is false and no rename follows.
                        if(!targetFile.exists() || !targetFile.isFile())
                            throw new IOException("");
                        outputParts = false;
                        outStream = new FileOutputStream(targetFile, true);
                        resumeOffset = targetFile.length();
                    }
                }
                InputStream inStream = conn.getInputStream();
                // A stream that is already a GZIPInputStream or the inflater class is used as is,
                // because the connection decoded it already.
                if(!(inStream instanceof GZIPInputStream) && !inStream.getClass().getName().equals(BaseDownloadHandler.StreamDecoderClass))
                {
                    // Decoding happens only when a Content-Encoding is present and the decode
                    // option is on. Otherwise innerStream stays null and the raw bytes are copied.
                    if(encoding != null && configDecode)
                    {
                        String methodInConfig = encoding.trim().toLowerCase(Locale.ENGLISH);
                        // gzip is wrapped directly and deflate uses the inflater loaded by
                        // reflection. compress is not supported and fails the request, and any
                        // other name is copied undecoded.
                        if(methodInConfig.equals(BaseDownloadHandler.GzipEncoding))
                            innerStream = new GZIPInputStream(inStream);
						else
						if(methodInConfig.equals(BaseDownloadHandler.DeflateEncoding))
						try {
							innerStream = (java.io.InputStream)Class.forName(BaseDownloadHandler.StreamDecoderClass).getConstructor(new Class[] {
								java.io.InputStream.class
							}).newInstance(new Object[] {
								inStream
							});
						}
						catch(Exception e)
						{
							throw new IOException("");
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
                // bytes, e.g. 2048. Decoded bodies differ in size from that header, so they are
                // copied to the end of the stream.
                if(valueContentLength >= 0L && innerStream == null)
                {
                    innerStream = inStream;
                    DownloadTask.copyStreamLimited(inStream, valueContentLength, outStream, 4096, new KnownLengthProgressListener(this));
                } else
                {
                    if(innerStream == null)
                        innerStream = inStream;
                    DownloadTask.copyStream(innerStream, outStream, 4096, new PartialProgressListener(this));
                }
                // Closed before the rename so that every byte is flushed and the file is no longer
                // held open.
                outStream.close();
                outStream = null;
                if(outputParts)
                {
                    // The target is deleted first because File.renameTo can fail on some platforms
                    // when the destination exists.
                    targetFile.delete();
                    partFile.renameTo(targetFile);
                }
                // A finished download leaves no resume record behind.
                metaFile.delete();
            }
            finally
            {
                // These closes run on failure paths. After a normal finish outStream is already
                // null, so it is not closed twice.
                if(outStream != null)
                    try
                    {
                        outStream.close();
                    } catch(Exception e2) {}
                if(innerStream != null)
                    try
                    {
                        innerStream.close();
                    }
                    catch(Exception e2){ }
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
	}

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable propagates unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

	/**
	 * Package-private so that ResumeMeta can read the meta path and the progress listeners can
	 * update resumeOffset.
	 */
	File metaFile;
	/**
	 * Bytes in the current output file: the existing length when appending, or 0, plus every byte
	 * copied since.
	 */
	long resumeOffset;
	private String urlString;
	private String configMetaFileSuffix;
	private String configPartFileSuffix;
	private File targetFile;
	private File partFile;
	private boolean configDecode;
	private boolean configEnableResume;
	private ResumeMeta resumeMeta;
	private boolean resumeEnabled;
	/**
	 * The first string of every meta record; loadMeta rejects a record whose first string differs
	 * from it.
	 */
	static final String metaMagic;
    static {
        metaMagic = Utils.bytesToString(new byte[]{});
    }
}
