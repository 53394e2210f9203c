/*
 * Runs one HTTP transfer on its own thread, sending an optional request body and passing the
 * response to a content handler chosen from the definition's destination object. start launches a
 * worker that calls doTask, which loops over connection attempts: it sets timeouts, method,
 * headers and body, follows 301/302 redirects, and finishes on 200, 206 or 304. The worker thread
 * and the callers share status through statusRWLock, and stop or cancel change it and disconnect
 * so the loop ends early. Each run of doTask ends with a status report through the listener
 * invoker, and startForsFuture swaps that invoker for a future.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.ByteBufferOutputStream;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterOutputStream;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

public class HttpDownloadTask implements IDownloadTask {
    /**
     * Tasks begin Stopped, the only state from which start launches a worker.
     */
    private DownloadTaskStatus status = DownloadTaskStatus.Stopped;
    /**
     * Guards status reads and writes shared by the worker thread and by callers of stop, cancel
     * and getStatus.
     */
    private Object statusRWLock = new Object();
    private URL currentURL;
    private HttpURLConnection connection;
    private IHttpContentHandler contentHandler;
    /**
     * The constructor overwrites these defaults, and its own retry-delay default is 100 ms rather
     * than this 1000.
     */
    private int retryLimit = 3, retryDelay = 1000;
    /**
     * Counts redirects across the whole task; nothing in this class resets it between attempts.
     */
    private int redirectCount;
    private int redirectLimit = 30;
    private int retryCount;
    private boolean handleRedirect = true;
    private DownloadTaskStatusListenerInvoker invoker;
    private Integer responseCode;
    /**
     * Non-null while a worker runs; the worker clears it when it exits, which allows start to
     * launch again.
     */
    private volatile Thread downloadThread;
    public DownloadTaskDefinition definition;

    /**
     * Throws MalformedURLException, an IOException, when definition.url does not parse.
     */
    public HttpDownloadTask(DownloadTaskDefinition definition) throws IOException
    {
        this.definition = definition;
        currentURL = new URL(definition.url);
        // The handler is null for a missing or unrecognised destination, and then the body is
        // never read and the sizes report -1 and 0.
        contentHandler = createContentHandler(this.definition);
        // A retry limit of -1 makes doTask retry without bound.
        retryLimit = definition.getParameter(DownloadTaskDefinition.PARAM_RETRY, Integer.valueOf(3));
        retryDelay = definition.getParameter(DownloadTaskDefinition.PARAM_RETRY_DELAY, Integer.valueOf(100));
        redirectLimit = definition.getParameter(DownloadTaskDefinition.PARAM_REDIRECT_LIMIT, Integer.valueOf(30));
        handleRedirect = definition.getParameter(DownloadTaskDefinition.PARAM_HANDLE_REDIRECT, Boolean.TRUE);
        invoker = new DownloadTaskStatusListenerInvoker(definition.listener, definition.handler);
    }

    private void setStatus(DownloadTaskStatus newStatus)
    {
        synchronized (statusRWLock)
        {
            status = newStatus;
        }
    }

    /**
     * Maps the destination object to a handler: a path or File goes to HttpContentFileHandler, and
     * streams and buffers go to HttpContentOutputStreamHandler. Wrappers this method creates get
     * close-after-copy set, while a caller's own OutputStream gets it cleared; PARAM_CLOSE_STREAM
     * can still override either. Returns null for a null or unrecognised destination.
     */
    public IHttpContentHandler createContentHandler(DownloadTaskDefinition definition)
    {
        AbstractHttpContentHandler handler = null;
        Object dest = definition.destObject;
        if (dest != null)
        {
            if (dest instanceof String)
            {
                handler = new HttpContentFileHandler(new File((String)dest));
            }
            else if (dest instanceof File)
            {
                handler = new HttpContentFileHandler(((File)dest).getAbsoluteFile());
            }
            else if (dest instanceof OutputStream)
            {
                handler = new HttpContentOutputStreamHandler((OutputStream)dest, false);
            }
            else if (dest instanceof PacketWriter)
            {
                handler = new HttpContentOutputStreamHandler(new PacketWriterOutputStream((PacketWriter)dest), true);
            }
            else if (dest instanceof ByteBuffer)
            {
                handler = new HttpContentOutputStreamHandler(new ByteBufferOutputStream((ByteBuffer)dest), true);
            }
            else if (dest instanceof byte[])
            {
                handler = new HttpContentOutputStreamHandler(new ByteBufferOutputStream(ByteBuffer.wrap((byte[])dest)), true);
            }
        }
        return handler;
    }

    /**
     * Only a Started task has a live connection to drop; stopping a task that is already stopped
     * does nothing and reports nothing.
     */
    public void stop() {
        boolean disconnected = false;
        DownloadTaskStatus currentStatus = getStatus();
        if (currentStatus != DownloadTaskStatus.Stopped)
        {
            if (currentStatus == DownloadTaskStatus.Started)
            {
                disconnected = true;
            }
            // Status changes before the disconnect, so the worker's loop sees a status other than
            // Started and exits instead of retrying.
            setStatus(DownloadTaskStatus.Stopped);
            if (disconnected && connection != null)
                connection.disconnect();
            invoker.invoke(this, getStatus(), null);
        }
    }

    /**
     * synchronized so that two concurrent calls cannot both see a null downloadThread and spawn
     * two workers.
     */
    public synchronized void start() {
        // DownloadTaskStatus: Stopped, Canceled, Started, Finished, Error
        DownloadTaskStatus currentStatus = getStatus();
        // one worker at a time: a stopped task starts again once its old worker has ended
        if (currentStatus == DownloadTaskStatus.Stopped && downloadThread == null)
        {
            downloadThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // doTask reports its own outcome; exceptions are swallowed here so that
                        // the thread still reaches the line that clears downloadThread.
                        doTask();
                    }
                    catch (Error e)
                    {
                    }
                    catch (Exception e)
                    {
                    }
                    downloadThread = null;
                }
            });

            // Status is set before the thread starts, because doTask's loop runs only while the
            // status is Started.
            setStatus(DownloadTaskStatus.Started);
            downloadThread.start();
        }
    }

    /**
     * Called after every attempt, successful or not; a failed disconnect is ignored because the
     * attempt is already over.
     */
    private void cleanUp()
    {
        if (connection != null)
        {
            try
            {
                connection.disconnect();
            }
            catch (Error e)
            {
            }
            catch (Exception e)
            {
            }
        }
    }

    private boolean hasPostData()
    {
        return getPostData(definition) != null;
    }

    /**
     * PARAM_HTTP_METHOD takes precedence; otherwise the method is POST when PARAM_DATA is set and
     * GET when it is not.
     */
    private String getRequestMethod()
    {
        String method = definition.getParameter(DownloadTaskDefinition.PARAM_HTTP_METHOD);
        if (method == null)
        {
            if (hasPostData())
            {
                method = "POST";
            }
            else
            {
                method = "GET";
            }
        }
        return method;
    }

    private final static String CONTENT_LENGTH = "Content-Length";
    private final static String LOCATION = "Location";
    private void prepareUserHeaders(HttpURLConnection connection, DownloadTaskDefinition definition)
    {
        // keys starting with "@" are internal parameters, not headers
        for (String key : definition.parameters.keySet())
        {
            if (!key.startsWith("@"))
            {
                // Every parameter without an "@" prefix is cast to String, so any other value type
                // throws ClassCastException and fails the attempt.
                String val = (String)definition.parameters.get(key);
                if (val != null)
                {
                    connection.setRequestProperty(key, val);
                }
            }
        }
    }

    private <T> T getPostData(DownloadTaskDefinition definition)
    {
        return definition.getParameter(DownloadTaskDefinition.PARAM_DATA);
    }

    /**
     * Sets doOutput and Content-Length from the body's size before connect, since request headers
     * cannot change once connected. Example: a ByteBuffer with position 4 and limit 20 gives
     * Content-Length 16. A stream provider that returns a negative length gets no header.
     */
    private void preparePostDataContentLength(HttpURLConnection connection, DownloadTaskDefinition definition) throws IOException
    {
        Object postData = getPostData(definition);
        if (postData != null)
        {
            connection.setDoOutput(true);
            if (postData instanceof byte[])
            {
                byte[] data = (byte[])postData;
                connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(data.length));
            }
            else if (postData instanceof File)
            {
                File postFile = (File)postData;
                connection.addRequestProperty(CONTENT_LENGTH, Long.toString(postFile.length()));
            }
            else if (postData instanceof ByteBuffer)
            {
                ByteBuffer buf = (ByteBuffer)postData;
                connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(buf.remaining()));
            }
            else if (postData instanceof PacketWriter)
            {
                PacketWriter w = (PacketWriter)postData;
                connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(w.getLength()));
            }
            else if (postData instanceof IStreamDataProvider)
            {
                IStreamDataProvider p = (IStreamDataProvider)postData;
                long size = p.provideDataLengthToStream();
                if (size >= 0)
                {
                    connection.addRequestProperty(CONTENT_LENGTH, Long.toString(size));
                }
            }
        }
    }

    /**
     * Writes the body in the same form its length was computed from, then closes the request
     * stream, which completes the request before the response code is read.
     */
    private void preparePostData(HttpURLConnection connection, DownloadTaskDefinition definition) throws IOException
    {
        Object postData = getPostData(definition);

        if (postData != null)
        {
            OutputStream outs = connection.getOutputStream();

            if (postData instanceof byte[])
            {
                byte[] data = (byte[])postData;
                outs.write(data);
            }
            else if (postData instanceof File)
            {
                File postFile = (File)postData;
                FileInputStream fis = new FileInputStream(postFile);
                StreamHelper.dumpStreamToStream(fis, -1, outs, 4096, null);
                fis.close();
            }
            else if (postData instanceof ByteBuffer)
            {
                ByteBuffer buf = (ByteBuffer)postData;
                // Reads the backing array from position to limit without moving the position, so
                // the buffer must expose an accessible array, and a retry sends the same bytes
                // again.
                outs.write(buf.array(), buf.arrayOffset() + buf.position(), buf.remaining());
            }
            else if (postData instanceof PacketWriter)
            {
                PacketWriter w = (PacketWriter)postData;
                w.writeTo(outs);
            }
            else if (postData instanceof IStreamDataProvider)
            {
                IStreamDataProvider p = (IStreamDataProvider)postData;
                p.provideDataToStream(outs);
            }
            outs.close();
        }
    }

    private static final String CMWAP_PROXY = "10.0.0.172";
    private static final String CMWAP = "cmwap";
    private static final String UNIWAP = "uniwap";

    /**
     * Returns an HTTP proxy at CMWAP_PROXY on port 80 only when the current APN exactly equals
     * CMWAP or UNIWAP; otherwise it returns null and the connection is direct.
     */
    public Proxy detectProxy()
    {
        String apn = IUtils.getCurrentAPN();
        if (apn == null || (!apn.equals(CMWAP) && !apn.equals(UNIWAP)))
            return null;
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(CMWAP_PROXY, 80));
    }

    @SuppressWarnings("deprecation")
    public void doTask()
    {
        // Stays true unless a 200, 206 or 304 response ends the loop.
        boolean error = true;

        // Loops while attempts remain and nobody has stopped or cancelled the task. Example:
        // retryLimit 3 allows attempts with retryCount 0 through 3, which is four attempts in all.
        while ((retryCount <= retryLimit || retryLimit == -1) && getStatus() == DownloadTaskStatus.Started)
        {
            try
            {
                if (!IUtils.checkNetwork())
                {
                    throw new IOException("");
                }
                Proxy proxy = detectProxy();
                // The proxy is used only from the third attempt on, when retryCount is 2 or more;
                // earlier attempts connect directly.
                if (proxy != null && retryCount > 1)
                {
                    connection = (HttpURLConnection)currentURL.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection)currentURL.openConnection();
                }
                // attach parameters
                int dataTimeout = definition.getParameter(DownloadTaskDefinition.PARAM_DATA_TIMEOUT, Integer.valueOf(30*1000)/*default will be 30 sec*/);
                connection.setReadTimeout(dataTimeout);
                // The connect timeout defaults to the data timeout, so with neither parameter set
                // both are 30000 ms.
                connection.setConnectTimeout(definition.getParameter(DownloadTaskDefinition.PARAM_CONNECT_TIMEOUT, Integer.valueOf(dataTimeout)));
                connection.setRequestMethod(getRequestMethod());
                // have the content handler to adjust connection for more settings or fix specified settings
                if (contentHandler != null)
                {
                    connection.setDoInput(true);
                    contentHandler.prepareContent(connection, definition, currentURL);
                }
                prepareUserHeaders(connection, definition);
                preparePostDataContentLength(connection, definition); // need before real connect
                // real connect
                connection.connect();
                if (hasPostData())
                {
                    preparePostData(connection, definition);
                }
                // 301/302 all -- redirect, then try again with the new location
                responseCode = connection.getResponseCode();
                // Any other code, or a 301/302 with redirects disabled or without a Location
                // header, falls through to a counted retry.
                if (responseCode == 301 || responseCode == 302)
                {
                    if (handleRedirect)
                    {
                        redirectCount++;
                        // Example: with redirectLimit 30, the 30th redirect breaks out of the loop
                        // with error still true, so the task ends as Error.
                        if (redirectCount >= redirectLimit)
                        {
                            break;
                        }
                        String location = connection.getHeaderField(LOCATION);
                        if (location != null)
                        {
                            URL savedURL = currentURL;
                            try
                            {
                                currentURL = new URL(location);
                            }
                            catch (MalformedURLException e)
                            {
                                currentURL = savedURL;
                                throw e;
                            }
                            continue;   // a redirect is no retry: no count, no delay
                        }
                    }
                }
                else if (responseCode == 200 || responseCode == 206)
                {
                    if (contentHandler != null)
                    {
                        // The body is consumed before Finished is set, so a handler failure skips
                        // the break and leads to a retry.
                        contentHandler.handleContent(connection);
                    }
                    error = false;
                    setStatus(DownloadTaskStatus.Finished);
                    break;
                }
                // 304 - not modified
                else if (responseCode == 304)
                {
                    error = false;
                    setStatus(DownloadTaskStatus.Finished);
                    break;
                }
            }
            catch (Error e)
            {
            }
            catch (Throwable e)
            {
            }
            finally
            {
                cleanUp();
            }

            // Reached after every failed or non-final attempt; the sleep is skipped when
            // retryDelay is 0 or less.
            retryCount++;
            try
            {
                if (retryDelay > 0)
                    Thread.sleep(retryDelay);
            }
            catch (InterruptedException ex)
            {
            }
        }

        if (error)
        {
            // Only a task that is still Started becomes Error; a task stopped or cancelled during
            // the loop keeps that status.
            if (getStatus() == DownloadTaskStatus.Started)
            {
                setStatus(DownloadTaskStatus.Error);
            }
        }
        // The final report is sent on every exit, including after stop or cancel, which have each
        // already reported once.
        invoker.invoke(this, getStatus(), null);
    }

    /**
     * Works like stop, but any state other than Canceled, Finished and Stopped included, becomes
     * Canceled and is reported with the argument 0.
     */
    public void cancel(boolean deleteFile)
    {
        boolean disconnected = false;
        DownloadTaskStatus currentStatus = getStatus();
        if (currentStatus != DownloadTaskStatus.Canceled)
        {
            if (currentStatus == DownloadTaskStatus.Started)
            {
                disconnected = true;
            }
            setStatus(DownloadTaskStatus.Canceled);
            if (disconnected && connection != null)
                connection.disconnect();
            invoker.invoke(this, getStatus(), 0);
        }
    }

    /**
     * Returns -1 when no content handler exists.
     */
    public long getTotalSize() {
        return contentHandler == null ? -1L : contentHandler.getTotalSize();
    }

    /**
     * Returns 0 when no content handler exists.
     */
    public long getCurrentSize() {
        return contentHandler == null ? 0L : contentHandler.getCurrentSize();
    }

    public DownloadTaskStatus getStatus()
    {
        synchronized (statusRWLock)
        {
            return status;
        }
    }

    /**
     * Keys starting with "@" select a fixed response detail or a connection method, and any other
     * key reads a response header. Every branch except the response code reads the connection
     * field, so it needs a connection opened by an earlier attempt.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> T getResponse(String key)
    {
        Object value = null;
        if (key != null)
        {
            if (key.startsWith("@"))
            {
                if (key.equals(IDownloadTask.HTTP_RESPONSE_CODE))
                {
                    value = responseCode;
                }
                else if (key.equals(IDownloadTask.HTTP_CONTENT_TYPE))
                {
                    value = connection.getContentType();
                }
                else if (key.equals(IDownloadTask.HTTP_CONTENT_ENCODING))
                {
                    value = connection.getContentEncoding();
                }
                else if (key.equals(IDownloadTask.HTTP_LAST_MODIFIED))
                {
                    // getLastModified returns a long, boxed here, and returns 0 when the header is
                    // absent.
                    value = connection.getLastModified();
                }
                else if (key.startsWith("@@"))
                {
                    // "@@" followed by the name of a no-argument method of the connection
                    try
                    {
                        // Example: "@@getResponseMessage" calls connection.getResponseMessage();
                        // an unknown name or a failed call leaves the value null.
                        Method mtd = connection.getClass().getMethod(key.substring(2));
                        value = mtd.invoke(connection);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else
            {
                value = connection.getHeaderField(key);
            }
        }
        return (T)value;
    }

    /**
     * Disconnects a connection that is still open when a Started task is garbage-collected.
     */
    @Override
    public void finalize()
    {
        if (connection != null && status == DownloadTaskStatus.Started)
        {
            try
            {
                connection.disconnect();
            }
            catch (Throwable e)
            {
            }
        }
    }

    /**
     * Replaces the listener invoker with one that reports to the returned future, so the
     * definition's listener no longer receives later status changes. The task is not started here.
     */
    @Override
    public DownloadTaskFuture startForsFuture()
    {
        DownloadTaskFuture future = new DownloadTaskFuture(getStatus());
        invoker = new DownloadTaskStatusListenerInvoker(future, DownloadTaskDefinition.ANY_HANDLER);
        return future;
    }
}
