package br.com.nortemobile.networkhelper.error;

/**
 * Stand-in for the network helper library: the server answered with an HTTP error status.
 */
public class NetworkException extends Exception {

    private final int statusCode;

    public NetworkException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
