package net.galsazo.restapiclient.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the file a call replies with.
 */
public interface FileDownloadHandler {

    /**
     * The caller closes the stream once this returns, so the stream must be read fully inside this
     * method.
     */
    void handle(String filename, InputStream in) throws IOException;
}
