/*
 * Saves an HTTP response body to a file and can resume an interrupted download. prepareContent
 * runs before the response is read: if a partial file exists and a saved info file matches the URL
 * and holds an ETag or Last-Modified validator, it requests the rest of the file with Range and
 * If-Range. handleContent then checks a 206 reply against the saved info, or starts over on a 200.
 * It writes the body, decompressed if needed, into the partial file and renames that file onto the
 * target. The size fields these steps share back getTotalSize and getCurrentSize.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.ByteArrayHelper;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpContentFileHandler extends AbstractHttpContentHandler {
	private static final String MAGIC;
	static{
		MAGIC = IUtils.bytesToString(new byte[]{});
	}

	private File targetFile;
	/**
	 * A value of -1 means the total is unknown, as when the body is decoded or the response has no
	 * Content-Length.
	 */
	private long totalFileSize = -1;
	private long currentFileSize;
	private boolean decompress;
	private String url;
	private String incompleteDataSuffix;
	private boolean mayResume;
	private String infoSuffix;
	private File targetIncompleteFile;
	private File targetIncompleteInfoFile;
	/**
	 * Only prepareContent sets this, and only after the saved info passes its checks;
	 * handleContent uses it to tell a resumed 206 from other replies.
	 */
	private boolean needResume;
	private IncompleteFileInfo incompleteFileInfo;
	
	public HttpContentFileHandler(File filePath) {
		targetFile = filePath;
	}

	@Override
	public void prepareContent(HttpURLConnection conn,
			DownloadTaskDefinition fileDownloadTask, URL url) throws Exception {
		this.url = url.toString();
		decompress = fileDownloadTask.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, true);
		incompleteDataSuffix = fileDownloadTask.getParameter(
				DownloadTaskDefinition.PARAM_INCOMPLETE_DATA_SUFFIX, "");
		targetIncompleteFile = new File(targetFile.getAbsolutePath() + this.incompleteDataSuffix);
		mayResume = fileDownloadTask.getParameter(
				DownloadTaskDefinition.PARAM_RESUME, false);
		infoSuffix = fileDownloadTask.getParameter(
				DownloadTaskDefinition.PARAM_RESUME_INFO_SUFFIX, "");
		targetIncompleteInfoFile = new File(targetFile.getAbsoluteFile() + this.infoSuffix);
		
		if (targetIncompleteFile.exists()) {
			if (!targetIncompleteFile.isFile()) {
				throw new IOException("");
			}
			currentFileSize = targetIncompleteFile.length();	
			// A resume is attempted when the caller allowed it, or when the partial file is empty.
			if (currentFileSize == 0 || mayResume) {
				incompleteFileInfo = new IncompleteFileInfo();
				// The info is discarded if it cannot be read, names a different URL, or holds
				// neither validator, since without a validator If-Range could not be sent.
				if (!(incompleteFileInfo.load() 
					&& incompleteFileInfo.originalURL.equals(url.toString()) 
					&& (incompleteFileInfo.ETagValid || incompleteFileInfo.lastModifiedValid))) 
				{
					incompleteFileInfo = null;
				} else {
					needResume = true;
					// If-Range prefers the ETag. The Range start is the partial file's length, so
					// 5000 bytes on disk gives bytes=5000- and the server sends only the
					// remainder.
					conn.setRequestProperty(IF_RANGE,
							incompleteFileInfo.ETagValid ? incompleteFileInfo.ETag
									: incompleteFileInfo.lastModified);
					conn.setRequestProperty(RANGE, BYTES_ASSIGN
							+ currentFileSize + "-"); 
				}
			}
			// A partial file that cannot be resumed is deleted, so the next write starts from
			// zero.
			if (!needResume) {
				targetIncompleteFile.delete();
			}
		}
	}

	/**
	 * Returns true for no encoding, or for any encoding other than gzip, deflate and compress; the
	 * comparison is exact, with no trimming or lowercasing.
	 */
	public boolean isIdentifyContent(String ce)
	{
		
	    return ce == null || (!ce.equals(GZIP) && !ce.equals(DEFLATE) && !ce.equals(COMPRESS));
	}

	/**
	 * Reads the total length after the slash of a Content-Range value: bytes 100-199/1000 gives
	 * 1000, while a missing or empty length, or a non-numeric one such as *, gives -1.
	 */
	public static long parseLengthInContentRange(String range)
	{
	    long r = -1;
	    if (range != null)
	    {
	        range = range.trim().toLowerCase(Locale.ENGLISH);
	        // any other unit leaves the length unknown
	        if (range.startsWith(BYTES_SPACE))
	        {
	            int lenPos = range.indexOf("/");
	            if (lenPos < 0 || lenPos == range.length() - 1)
	            {
	                // the length unknown, just returns -1
	            }
	            else
	            {
	                String lenStr = range.substring(lenPos + 1).trim();
	                if (lenStr.length() != 0)
	                {
	                    try
	                    {
	                        r = Long.parseLong(lenStr);
	                    }
	                    catch (Exception e)
	                    {
	                        // ignore parse error
	                    }
	                }
	            }
	        }   
	    }
	    return r;
	}
	
	@Override
	public void handleContent(HttpURLConnection conn) throws Exception {
		FileOutputStream fos = null;
		InputStream ins = null;
		boolean success = false;
		final int bufferSize = 4096;
		try {
			int response = conn.getResponseCode();
			String contentEncoding = conn.getContentEncoding(), ETag;
			long contentLength = conn.getContentLength();

			ETag = conn.getHeaderField(ETAG);
			String contentType = conn.getHeaderField(CONTENT_TYPE);
			String lastModifed = conn.getHeaderField(LAST_MODIFIED);
			boolean rename = true;
			// A 206 with no pending resume appends straight to the target file and skips the final
			// rename.
			if (response == 206) {
				if (!needResume) {
					if (!targetFile.exists() || !targetFile.isFile()) {
						throw new IOException("");
					}
					fos = new FileOutputStream(targetFile, true);
					rename = false;
					currentFileSize = targetFile.length();
				} else {
					boolean fileConsistent = true;
					String contentRange = conn.getHeaderField(CONTENT_RANGE);
					long totalLen = parseLengthInContentRange(contentRange);
					
					// A resumed body must be unencoded, have a known length no larger than the
					// missing part, and report the saved total. For example, a saved size of 10000
					// with 4000 bytes on disk allows at most 6000 bytes and requires a total of
					// 10000.
					if (!isIdentifyContent(contentEncoding) || contentLength < 0
							|| contentLength > incompleteFileInfo.fileSize
									- targetIncompleteFile.length()
							|| totalLen != incompleteFileInfo.fileSize) {
						fileConsistent = false;
					} else {
						// A changed ETag or Content-Type means the remote file differs, so
						// appending to the partial file would mix two versions.
						if (ETag != null && incompleteFileInfo.ETagValid
								&& !ETag.equals(incompleteFileInfo.ETag)) {
							fileConsistent = false;
						} else if (contentType != null
								&& incompleteFileInfo.contentTypeValid
								&& !contentType
										.equals(incompleteFileInfo.contentType)) {
							fileConsistent = false;
						}
					}
					// Both files are removed so that the next attempt starts a fresh download.
					if (!fileConsistent) {
						targetIncompleteInfoFile.delete();
						targetIncompleteFile.delete();
						throw new IOException("");
					}
					totalFileSize = totalLen;
					fos = new FileOutputStream(targetIncompleteFile, true);
					currentFileSize = targetIncompleteFile.length();
				}
			} else if (response == 200) {
				// A 200 means the server sent the whole file, so any resume state is dropped.
				if (needResume) {
					needResume = false;
					incompleteFileInfo = null;
					targetIncompleteFile.delete();
					targetIncompleteInfoFile.delete();
				}
				// Resume info is saved only when resuming is allowed, the stored bytes will match
				// the sent bytes (unencoded, or kept raw), the length is positive, and a validator
				// exists.
				if (mayResume
						&& ((isIdentifyContent(contentEncoding) || !decompress))
						&& contentLength > 0
						&& ((lastModifed != null && lastModifed.length() > 0) || (ETag != null && ETag
								.length() > 0))) {
					incompleteFileInfo = new IncompleteFileInfo();
					incompleteFileInfo.originalURL = url;
					incompleteFileInfo.contentTypeValid = contentType != null
							&& contentType.length() > 0;
					incompleteFileInfo.contentType = contentType;

					incompleteFileInfo.lastModifiedValid = lastModifed != null
							&& lastModifed.length() > 0;
					incompleteFileInfo.lastModified = lastModifed;

					incompleteFileInfo.ETagValid = ETag != null
							&& ETag.length() > 0;
					incompleteFileInfo.ETag = ETag;
					incompleteFileInfo.fileSize = contentLength;
					incompleteFileInfo.save();
				}
				// The stream is opened without append, so writing starts at offset zero.
				fos = new FileOutputStream(targetIncompleteFile);
				currentFileSize = 0;
				// This is -1 when the server sends no Content-Length.
				totalFileSize = contentLength;
			}
			
			InputStream in = conn.getInputStream();
			
			// An inflating stream from the connection is used as it is, so the body is not decoded
			// twice.
			if (in instanceof java.util.zip.GZIPInputStream || in.getClass().getName().equals(java_util_zip_InflaterInputStream)) {
				ins = in;
			} else {			
				if (contentEncoding != null) {
					// With decompress off, the encoded bytes are stored exactly as received.
					if(decompress){
						contentEncoding = contentEncoding.trim().toLowerCase(
								Locale.ENGLISH);
						if (contentEncoding.equals(GZIP)) {
							ins = new GZIPInputStream(in);
						} else if (contentEncoding.equals(DEFLATE)) {
							// The inflater is built by reflection from its class name, and any
							// failure becomes an IOException.
							Class<?> cl;
							Constructor<?> dic;
							try {
								cl = Class
										.forName(java_util_zip_InflaterInputStream);
								dic = cl.getConstructor(InputStream.class);

								try {
									ins = (InputStream) dic.newInstance(in);
								} catch (Exception e) {
									throw new IOException("");
								}
							} catch (Exception e) {
								throw new IOException("");
							}

						} else if (contentEncoding.equals(COMPRESS)) {
							// The compress encoding cannot be decoded here, so the download fails.
							throw new IOException("");
						}
					}
				
				}

			}

			// With a known length and the raw stream, exactly that many bytes are copied. A
			// decoded stream's output length differs from Content-Length, so it is copied to end
			// of stream, as is a body of unknown length, with the total reset to -1.
			if (contentLength >= 0 && ins == null) {
				
				StreamHelper.dumpStreamToStream(in, contentLength, fos,
						bufferSize, new StreamHelper.SizeUpdater() {

							@Override
							public void updateSize(long delta) {
								currentFileSize += delta;

							}
						});
			} else {
				totalFileSize = -1;
				if (ins != null) {
					StreamHelper.dumpStreamToStream(ins, fos, bufferSize,
							new StreamHelper.SizeUpdater() {

								@Override
								public void updateSize(long delta) {
									currentFileSize += delta;
								}

							});
				} else {
					StreamHelper.dumpStreamToStream(in, fos, bufferSize,
							new StreamHelper.SizeUpdater() {

								@Override
								public void updateSize(long delta) {
									currentFileSize += delta;
								}

							});
				}
			}

			// The stream is closed before the rename so every byte is written; fos is set to null
			// so the finally block does not close it again.
			fos.close();
			fos = null;
			
			if (rename) {
				targetFile.delete();
				targetIncompleteFile.renameTo(targetFile);
			}
			// The download is complete, so its resume info is no longer needed.
			targetIncompleteInfoFile.delete();

			success = true;
		} finally {
			// On failure the partial file stays on disk, so a later attempt can resume from it if
			// its info file is still valid.
			if (!success) {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						// ignore
					}
				}
			}

			// ins wraps in whenever a decoder was created, and it is closed on both the success
			// and the failure path.
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
					// ignore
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
	
	/**
	 * Holds the resume metadata kept beside the partial file. save and load both use the enclosing
	 * handler's info-file path and must write and read the fields in the same order.
	 */
	class IncompleteFileInfo {
		public String originalURL;
		public boolean contentTypeValid;
		public String contentType;
		public boolean lastModifiedValid;
		public String lastModified;
		public boolean ETagValid;
		public String ETag;
		public long fileSize;
		/**
		 * Fields without a valid value are written as empty strings with their flag cleared. On
		 * any error the file is deleted so that a half-written record is not left behind.
		 */
		public void save() {
			File file = targetIncompleteInfoFile;
			try{
				PacketWriter packetWriter = new PacketWriter();
				packetWriter.writeUTF8WithULEB128Length(MAGIC);
				packetWriter.writeUTF8WithULEB128Length(originalURL);
				packetWriter.writeI64(fileSize);
				packetWriter.writeI8(contentTypeValid ? 1 : 0);
				packetWriter.writeUTF8WithULEB128Length(contentTypeValid ? contentType : "");
				packetWriter.writeI8(lastModifiedValid ? 1 : 0);
				packetWriter.writeUTF8WithULEB128Length(lastModifiedValid ? lastModified : "");
				packetWriter.writeI8(ETagValid ? 1 : 0);
				packetWriter.writeUTF8WithULEB128Length(ETagValid ? ETag : "");
				ByteArrayHelper.saveByteArrayToFile(packetWriter.toByteArray(), file);
			}catch(Exception e){
				file.delete();
			}
		}
	
		/**
		 * Returns false if the file cannot be read, the reader reports a bad record, or the
		 * leading field does not equal MAGIC. In those cases the fields may already be partly
		 * overwritten.
		 */
		public boolean load() {
			try{
				File file = targetIncompleteInfoFile;
				byte[] bytes = ByteArrayHelper.loadFileAsByteArray(file);
				PacketReader packetReader = new PacketReader(bytes);
				String magic = packetReader.readUTF8AsStringWithULEB128Length();
				originalURL = packetReader.readUTF8AsStringWithULEB128Length();
				fileSize = packetReader.readI64();
				contentTypeValid = packetReader.readI8() == 1;
				contentType = packetReader.readUTF8AsStringWithULEB128Length();
				lastModifiedValid = packetReader.readI8() == 1;
				lastModified = packetReader.readUTF8AsStringWithULEB128Length();
				ETagValid = packetReader.readI8() == 1;
				ETag = packetReader.readUTF8AsStringWithULEB128Length();
				if(packetReader.isBad()){
					return false;
				}
				if(magic==null || !magic.equals(MAGIC)){
					return false;
				}
				return true;
			}catch(Exception e){
				return false;
			}
			
		}
	}
}
