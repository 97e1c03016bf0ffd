package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Media content proxy interface. This class can be used to map a file to a streaming URL.
 */
public class ContentProxy {

    /**
     * Lazily created single instance. It is only read or assigned inside the synchronized
     * getInstance, so two threads cannot each create one.
     */
    private static ContentProxy theProxy = null;
    /**
     * Set by setDataSource. Until then, URLs carry authToken=0.
     */
    private int authToken = 0;
    /**
     * Holds the port actually bound, as reported back by start. Until start succeeds it is 0.
     */
    private int port = 0;

    /**
     * Passing 0 lets the native side choose any free port; the chosen port comes back through the
     * out-array.
     */
    public static final int DEFAULT_PORT = 0;

    private ContentProxy() {
    }

    public synchronized static ContentProxy getInstance() {
        if (theProxy == null)
            theProxy = new ContentProxy();
        return  theProxy;
    }

    /**
     * Start the content proxy on the specified port and begin handling requests.
     *
     * @param port Port number that the proxy will use for this session, or ContentProxy.DEFAULT_PORT if any
     *      available port number can be used.
     * @throws com.quasaza.wasabi.ErrorCodeException
     */
    public synchronized void start(int port) throws ErrorCodeException {
        // One-element array used as an out-parameter so the native call can return the bound port.
        int array[] = new int[1];
        int result = com.quasaza.wasabi.media.jni.ContentProxy.start(port, array);
        // If checkResult throws, this.port keeps its previous value.
        ErrorCodeException.checkResult(result);
        this.port = array[0];
        System.out.println("Req: " + port + " got " + this.port);
    }

    /**
     * Start the content proxy on any available port and begin handling requests.
     *
     * @throws com.quasaza.wasabi.ErrorCodeException
     */
    public synchronized void start() throws ErrorCodeException {
        start(DEFAULT_PORT);
    }

    /**
     * Helper method that returns a URL for the specified content pathname.
     *
     * @param contentPathName
     */
    private synchronized String urlForFile(String contentPathName) {
        String url = null;
        try {
            url = "http://127.0.0.1:" + port + "/mm" + URLEncoder.encode(contentPathName, "UTF-8") + "?authToken=" + this.authToken;
        } catch (UnsupportedEncodingException e) {
            // This should never happen - UTF-8 is always supported.
        }
        return url;
    }

    /**
     * Set the encrypted file to be streamed by the content proxy.
     *
     * @param contentPathName Pathname of the file containing raw encrypted content that will be decrypted on the fly
     * @param audioOnly flag indicating whether audio only content is acceptable
     * @return url.
     * @throws ErrorCodeException
     * @throws NullPointerException if contentPathName is null
     */
    public synchronized String setDataSource(String contentPathName, boolean audioOnly) throws ErrorCodeException, NullPointerException {
        // Rejected here so that a null path never reaches the native call.
        if (contentPathName == null)
            throw new NullPointerException("filename parameter cannot be null");
        int array[] = new int[1];
        String urlArray[] = new String[1];
        int result = com.quasaza.wasabi.media.jni.ContentProxy.setCurrentMedia(
                contentPathName,
                new FileParsingParameters(audioOnly),
                array,
                urlArray);
        ErrorCodeException.checkResult(result);
        // The token is replaced only after a successful native call. The URL is built from the
        // name the native side returns, not from contentPathName.
        authToken = array[0];
        return urlForFile(urlArray[0]);
    }

    /**
     * Set the encrypted file to be streamed by the content proxy.
     *
     * @param contentPathName Pathname of the file containing raw encrypted content that will be decrypted on the fly
     * @param pp FileParsingParameters or null to use default parsing parameters for the specified file
     * @return url.
     * @throws ErrorCodeException
     * @throws NullPointerException if contentPathName is null
     */
    public synchronized String setDataSource(String contentPathName, FileParsingParameters pp) throws ErrorCodeException, NullPointerException {
        if (contentPathName == null)
            throw new NullPointerException("filename parameter cannot be null");
        // A null pp behaves like setDataSource(contentPathName, false).
        if (pp == null)
            pp = new FileParsingParameters(false);
        int array[] = new int[1];
        String urlArray[] = new String[1];
        int result = com.quasaza.wasabi.media.jni.ContentProxy.setCurrentMedia(
                contentPathName,
                pp,
                array,
                urlArray);
        ErrorCodeException.checkResult(result);
        authToken = array[0];
        return urlForFile(urlArray[0]);
    }

    /**
     * Pings the content proxy.
     * @throws ErrorCodeException
     */
    public synchronized void ping() throws ErrorCodeException {
        int result = com.quasaza.wasabi.media.jni.ContentProxy.ping();
        ErrorCodeException.checkResult(result);
    }

    /**
     * Stop the content proxy from running.
     *
     * @throws ErrorCodeException
     */
    public synchronized void stop() throws ErrorCodeException {
        // port and authToken are not reset here, so urlForFile keeps using the old values.
        int result = com.quasaza.wasabi.media.jni.ContentProxy.stop();
        ErrorCodeException.checkResult(result);
    }

    /**
     * Track ids default to 0, so each track also has a separate "set" flag. That flag tells an
     * explicit track 0 apart from no selection.
     */
    public static class FileParsingParameters {
        private boolean allowAudioOnly = false;
        private boolean audioTrackIsStrict = false;
        private boolean audioTrackSet = false;
        private int audioTrackId = 0;
        private boolean videoTrackIsStrict = false;
        private boolean videoTrackSet = false;
        private int videoTrackId = 0;

        /**
         * Construct a parameter object that indicates whether audio only files are acceptable.
         *
         * @param allowAudioOnly
         */
        public FileParsingParameters(boolean allowAudioOnly) {
            this.allowAudioOnly = allowAudioOnly;
        }

        /**
         * Set the audio track to be parsed.
         */
        public void setAudioTrack(int trackId, boolean strict) {
            audioTrackId = trackId;
            audioTrackIsStrict = strict;
            audioTrackSet = true;
        }

        /**
         * Set the video track to be parsed.
         */
        public void setVideoTrack(int trackId, boolean strict) {
            videoTrackId = trackId;
            videoTrackIsStrict = strict;
            videoTrackSet = true;
        }

        public int getAudioTrackId() {
            return audioTrackId;
        }

        public boolean isAudioTrackStrict() {
            return audioTrackIsStrict;
        }

        public boolean isAudioTrackSet() {
            return audioTrackSet;
        }

        public int getVideoTrackId() {
            return videoTrackId;
        }

        public boolean isVideoTrackStrict() {
            return videoTrackIsStrict;
        }

        public boolean isVideoTrackSet() {
            return videoTrackSet;
        }

        public boolean doesAllowAudioOnly() {
            return allowAudioOnly;
        }
    }

}
