/*
 * Wraps another SSLSocketFactory. Each createSocket overload lets the wrapped factory build the
 * socket, then enableTls12 narrows the enabled protocols to whichever of TLSv1.3 and TLSv1.2 the
 * socket supports. Cipher suites pass through unchanged. Exceptions from the wrapped factory reach
 * the caller; only the protocol step swallows its failure.
 */
package com.zalteno.library.okhttp.api;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Does all socket creation and connecting; this class only changes the protocols afterward.
     */
    final SSLSocketFactory delegate;

    /**
     * Sockets get those of these versions the platform supports; any other version the platform
     * would enable, older or newer, is turned off.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected s; with autoClose true, closing the returned
        // socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Non-SSL sockets pass through untouched. If the platform supports none of the listed versions,
     * the socket is still returned with its default protocols, so the connection proceeds without
     * the restriction.
     */
    private Socket enableTls12(Socket socket) {
        try {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(supportedProtocols((SSLSocket) socket));
            }
        }catch (Exception e){
            Log.i("Tls12SocketFactory","try support TLSv1.2 fail!!");
            e.printStackTrace();
        }
        return socket;
    }

    private static String[] supportedProtocols(SSLSocket socket) {
        // A socket supporting TLSv1, TLSv1.1 and TLSv1.2 gets {"TLSv1.2"}; one supporting both
        // listed versions gets {"TLSv1.3", "TLSv1.2"}, in TLS_PROTOCOLS order.
        List<String> supported = Arrays.asList(socket.getSupportedProtocols());
        List<String> result = new ArrayList<String>();
        for (String protocol : TLS_PROTOCOLS) {
            if (supported.contains(protocol)) {
                result.add(protocol);
            }
        }
        // With no match the full list is returned; setEnabledProtocols rejects unsupported names
        // with IllegalArgumentException, which enableTls12 catches.
        return result.isEmpty() ? TLS_PROTOCOLS : result.toArray(new String[0]);
    }

}
