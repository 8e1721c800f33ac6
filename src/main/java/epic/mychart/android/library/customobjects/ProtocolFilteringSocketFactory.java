package epic.mychart.android.library.customobjects;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class creates a custom SSLSocketFactory for making network calls.  Sockets created by this factory are built
 * from the default SSL context and have the excluded protocols removed from their enabled protocols.
 */

public class ProtocolFilteringSocketFactory extends SSLSocketFactory
{
    /**
     * Lazily created and shared. getInstance is synchronized so only one instance is built.
     */
    public static ProtocolFilteringSocketFactory instance = null;
    public static final List<String> excludedProtocols = Arrays.asList("SSLv3");
    public final SSLContext sslContext;

    /**
     * Queries for and if necessary sets the public instance of the class.
     *
     * @return  Returns the public instance of the socket factory.
     */
    public static synchronized ProtocolFilteringSocketFactory getInstance()
    {
        // If the default SSL context is unavailable, null is returned and creation is retried on
        // the next call.
        if (instance == null)
        {
            try
            {
                instance = new ProtocolFilteringSocketFactory();
            }
            catch (NoSuchAlgorithmException ex)
            {
                // If this happens, ignore the error and return null.
            }
        }

        return instance;
    }

    public ProtocolFilteringSocketFactory() throws NoSuchAlgorithmException
    {
        sslContext = SSLContext.getDefault();
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }

    /**
     * Configures the specific secure socket created by the inner default SSLSocketFactory in order to filter out blacklisted protocols.
     *
     * @param s  The created socket that needs to be updated.
     */
    public final void configureSocket(Socket s)
    {
        // Sockets that are not SSL sockets are returned unchanged.
        if (s instanceof SSLSocket)
        {
            filterProtocols((SSLSocket)s);
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Every createSocket overload delegates to the default factory and filters protocols
        // before returning. This way the restriction is in place before any handshake on the
        // returned socket.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(address, port);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        configureSocket(sslSocket);
        return sslSocket;
    }

    /**
     * Removes all of the blacklisted protocols from the socket's enabled protocols.
     *
     * @param socket  The socket whose protocols needs to be filtered.
     */
    public final void filterProtocols(SSLSocket socket)
    {
        // Starts from the socket's enabled protocols, so protocols that are off by default stay off.
        HashSet<String> allowedProtocols = new HashSet<String>(Arrays.asList(socket.getEnabledProtocols()));

        removeExcludedProtocols(allowedProtocols);

        // HashSet order is unspecified, so the order of the enabled protocols is too.
        String[] updatedProtocols = new String[allowedProtocols.size()];
        allowedProtocols.toArray(updatedProtocols);

        socket.setEnabledProtocols(updatedProtocols);
    }

    /**
     * Removes all blacklisted protocol options from the list of allowed protocols.
     *
     * @param allowedProtocols An HashSet of current options for protocols.  This could affect the contents of the input set.
     */
    public final void removeExcludedProtocols(HashSet<String> allowedProtocols)
    {
        // Mutates the caller's set in place.
        allowedProtocols.removeAll(excludedProtocols);
    }
}
