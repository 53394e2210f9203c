/*
 * Holds the resume record for one file download and reads it back from the owner's meta file, in
 * the layout FileDownloader writes.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolReader;

final class ResumeMeta
{

    ResumeMeta(FileDownloader d)
    {
        owner = d;
    }

    /**
     * Returns false when the file can't be read, any field fails to parse, or the leading string
     * differs from metaMagic. The fields may already be partly filled when it returns false.
     */
    public boolean loadMeta()
    {
        try
        {
            byte readData[] = ByteXorUtils.readFile(owner.metaFile);
            ProtocolReader pr = new ProtocolReader(readData);
            String magic = pr.readString(-1, 1);
            url = pr.readString(-1, 2);
            totalLength = pr.readLong();
            hasContentType = pr.readFlag() == 1;
            contentType = pr.readString(-1, 2);
            hasLastModified = pr.readFlag() == 1;
            lastModified = pr.readString(-1, 2);
            hasEtag = pr.readFlag() == 1;
            etag = pr.readString(-1, 2);
            if(pr.bad || magic == null || !magic.equals(FileDownloader.metaMagic))
                return false;

        }
        catch(Exception ex)
        {
            return false;
        }
        return true;
    }

    final FileDownloader owner;
    public String url;
    public boolean hasContentType;
    public String contentType;
    public boolean hasLastModified;
    public String lastModified;
    public boolean hasEtag;
    public String etag;
    public long totalLength;
}
