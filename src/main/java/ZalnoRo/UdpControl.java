/*
 * Exposes a UDP endpoint as a component whose settings are read and written by name through
 * accessProperty, with each value returned as a string. setControlActive(true) builds the socket
 * in createSocket, starts a ReceiveThread on it, and only then marks the control CONNECTED.
 * Outgoing data reuses a single DatagramPacket aimed at the remote host and port, while the thread
 * hands each received datagram to the listener. All shared state is guarded by the inherited lock.
 * LocalHost, LocalPort, UseConnection, MaxPacketSize and ShareLocalPort can only be changed while
 * inactive, but buffer sizes and the remote address also apply to a live socket.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpControl extends BaseComponent
{
    /**
     * Holds either DISCONNECTED or CONNECTED. Only activate sets CONNECTED, and deactivate or
     * resetState set it back.
     */
    private int state = DISCONNECTED;

    /**
     * Null when the constructor argument is not a DataListener, in which case notifyData and
     * notifyError drop their events.
     */
    private DataListener listener;
    private DatagramSocket socket = null;
    /**
     * The single outgoing packet, created by createSocket with the remote address and port.
     * sendDatagram swaps in new data for each send, and setRemoteHost or setRemotePort retarget it
     * while active.
     */
    private DatagramPacket packet;
    private ReceiveThread receiver;

    private String remoteHost = "";
    private int remotePort = 0;
    private String localHost = "";
    private int localPort = 0;
    /**
     * Sets both the socket's receive buffer and the length of the receive thread's packet array. A
     * longer datagram is cut to this length by DatagramSocket.receive.
     */
    private int inBufferSize = 2048;
    private int outBufferSize = 2048;
    private boolean acceptData = true;
    private boolean useConnection = false;
    private boolean reserved = false;
    /**
     * Only stored and reported in this class, and it is locked while active.
     */
    private int maxPacketSize = 2048;

    protected int logLevel = 1;
    /**
     * After a socket is opened, this is overwritten with whether SocketUtil actually shared the
     * port, so a get can differ from what was set.
     */
    private boolean shareLocalPort = false;

    private static final int DISCONNECTED = 1;
    private static final int CONNECTED = 2;
    /**
     * When true, the receive thread reopens the socket after a "socket closed" error instead of
     * just reporting it.
     */
    private boolean keepSocketActive = false;
    
    public UdpControl(Object listener, Object log)
    {
        super(log);

        if (listener instanceof DataListener) {
            this.listener = (DataListener)listener;
        }
    }

    public void reset()
    {
        resetState();
    }

    /**
     * Restores the default settings and clears the references, without calling deactivate.
     * logLevel is left as it is.
     */
    protected void resetState()
    {
        state = DISCONNECTED;
        socket = null;
        packet = null;
        receiver = null;
        remoteHost = "";
        remotePort = 0;
        localHost = "";
        localPort = 0;
        inBufferSize = 2048;
        outBufferSize = 2048;
        acceptData = true;
        useConnection = false;
        reserved = false;
        maxPacketSize = 2048;
        shareLocalPort = false;
        keepSocketActive = false;
    }

    /**
     * A get returns the value as text and a set returns "". A name not matched here, or a get of
     * DataToSend, falls through to the superclass. Booleans come back as "true"/"false", except
     * KeepSocketActive, which returns "True"/"False".
     */
    @Override
    protected String accessProperty(PropertyRequest req) throws CodedException
    {
        if (req.isNamed("QOSFlags")) {
            if (! req.isGet()) {
                setQOSFlags(req.intValue());
            } else {
                return "" + getQOSFlags();
            }
        } else if (req.isNamed("ShareLocalPort")) {
            if (! req.isGet()) {
                setShareLocalPort(req.booleanValue());
            } else {
                return "" + getShareLocalPort();
            }
        } else if (req.isNamed("UseConnection")) {
            if (! req.isGet()) {
                setUseConnection(req.booleanValue());
            } else {
                return "" + getUseConnection();
            }
        } else if (req.isNamed("MaxPacketSize")) {
            if (! req.isGet()) {
                setMaxPacketSize(req.intValue());
            } else {
                return "" + getMaxPacketSize();
            }
        } else if (req.isNamed("InBufferSize")) {
            if (! req.isGet()) {
                setInBufferSize(req.intValue());
            } else {
                return "" + getInBufferSize();
            }
        } else if (req.isNamed("OutBufferSize")) {
            if (! req.isGet()) {
                setOutBufferSize(req.intValue());
            } else {
                return "" + getOutBufferSize();
            }
        } else if (req.isNamed("AbsoluteTimeout")) {
        } else if (req.isNamed("SocketHandle")) {
            if (! req.isGet()) {
                setSocket(req.stringValue());
            } else {
                return "" + getSocket();
            }
        } else if (req.isNamed("TimeToLive")) {
            if (req.isGet()) {
                return "" + getTimeToLive();
            } else {
                setTimeToLive(req.intValue());
            }
        } else if (req.isNamed("KeepSocketActive")) {
            if (! req.isGet()) {
            	keepSocketActive = req.booleanValue();
            } else {
                return keepSocketActive?"True":"False";
            }
        } else if (req.isNamed("LocalHost")) {
            if (req.isGet()) return getLocalHost(); else setLocalHost(req.stringValue());    
        } else if (req.isNamed("LocalPort")) {
            if (req.isGet()) { return "" + getLocalPort(); } else { setLocalPort(req.intValue()); }
        } else if (req.isNamed("LogLevel")) {
            if (req.isGet()) { return "" + getLogLevel(); } else { setLogLevel(req.intValue()); }
        } else if (req.isNamed("AcceptData")) {
            if (req.isGet()) return "" + getAcceptData(); else setAcceptData(req.booleanValue());
        } else if (req.isNamed("DataToSend") && (!req.isGet())) {
            // This property is write-only.
            sendBytes( TextUtil.toBytes( req.stringValue() ));
        } else return super.accessProperty(req);
        return "";
    }

    public void setSocket(Object o) throws CodedException
    {
        socket = (DatagramSocket)o;
    }

    public Object getSocket()
    {
        return socket;
    }

    public void sendBytes(byte[] buffer) throws CodedException
    {
        sendBuffer(buffer);
    }

    public int getTimeToLive()
    {
        return 0;
    }

    public void setTimeToLive(int ttl) throws CodedException
    {
        throw new CodedException(702, "SetTimeToLive not yet implemented.");
    }

    public int getQOSFlags()
    {
        return 0;
    }

    public void setQOSFlags(int flags) throws CodedException
    {
        throw new CodedException(702, "SetQOSFlags not yet implemented.");
    }

    /**
     * Activating an already active control fails with 104. Deactivating an inactive one does
     * nothing.
     */
    public void setControlActive(boolean value) throws CodedException
    {
        synchronized(lock) {
            if (value) {
                if (state == CONNECTED) {
                    throw new CodedException(104,
                    "Control is already Active.");
                }
                activate();
            } else if (state == CONNECTED) {
                deactivate();
            }
        }
    }

    public boolean isActive()
    {
        return (state == CONNECTED);
    }

    /**
     * The socket must exist before the thread starts, because the thread captures it when it
     * begins. state is set last, so any failure leaves the control DISCONNECTED, and deactivate
     * releases whatever was partly built.
     */
    private void activate() throws CodedException
    {
        try {
            createSocket();
            receiver = new ReceiveThread(daemonThreads);
            receiver.start();
            state = CONNECTED;
        } catch(IOException e) {
            deactivate();
            throw new CodedException(e);
        }
    }

    /**
     * Any previous socket is closed first, which also lets the receive thread call this to replace
     * a dead socket.
     */
    private void createSocket() throws IOException
    {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        InetAddress localAddr = localHost.length() == 0 ? null :
            InetAddress.getByName(localHost);
        // InetAddress.getByName resolves an empty RemoteHost to the loopback address.
        InetAddress remoteAddr = InetAddress.getByName(remoteHost);
        socket = SocketUtil.open(localAddr, localPort, shareLocalPort);
        shareLocalPort = SocketUtil.isShared(socket);
        // The 100 ms timeout makes receive return regularly with an InterruptedIOException, which
        // the loop ignores so it can pick up buffer size changes.
        socket.setSoTimeout(100);
        // With UseConnection the socket is connected to one peer, and RemotePort 0 is rejected
        // first with 116.
        if (useConnection) {
            if (remotePort == 0) {
                throw new CodedException(116,
                "RemotePort can't be zero. Please specify a valid service port number.");
            }
            SocketUtil.connect(socket, remoteAddr, remotePort);
        }
        SocketUtil.setSendBufferSize(socket, outBufferSize);
        SocketUtil.setReceiveBufferSize(socket, inBufferSize);
        // Recreated for each new socket, so the send target matches the current remoteHost and
        // remotePort.
        packet = new DatagramPacket(emptyBuffer, 0, remoteAddr, remotePort);
    }

    /**
     * The state changes and the receiver is halted before the socket closes. That way, the
     * IOException the closed socket raises in the thread finds running false and ends the thread
     * quietly instead of being reported.
     */
    private void deactivate()
    {
        state = DISCONNECTED;
        if (receiver != null) {
            receiver.halt();
            receiver = null;
        }
        if (socket != null) socket.close();
        socket = null;
        packet = null;
    }

    public void setUseConnection(boolean value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                throw new CodedException(117,
                "Cannot change UseConnection while control is Active.");
            }
            useConnection = value;
        }
    }

    public boolean getUseConnection()
    {
        return useConnection;
    }

    /**
     * Wakes the receive thread if it is holding a datagram while waiting for AcceptData to turn
     * true.
     */
    public void setAcceptData(boolean value)
    {
        synchronized(lock) {
            acceptData = value;
            ThreadUtil.wakeAll(lock);
        }
    }

    public boolean getAcceptData()
    {
        return acceptData;
    }

    public void setMaxPacketSize(int value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                throw new CodedException(112,
                "Cannot change the MaxPacketSize while control is Active.");
            }
            maxPacketSize = value;
        }
    }

    public int getMaxPacketSize()
    {
        return maxPacketSize;
    }

    /**
     * A null buffer or zero length returns quietly, before the active check. The shared packet is
     * filled and sent under the lock, so concurrent senders cannot mix their data.
     */
    public void sendDatagram(byte[] buffer, int offset, int length) throws CodedException
    {
        if ((buffer == null) || (length == 0)) return;
        synchronized(lock) {
            if (state != CONNECTED) {
                throw new CodedException(109,
                "Control must be Active for this operation.");
            }
            try {
                SocketUtil.setData(packet, buffer, offset, length);
                socket.send(packet);
                countBytes(length);
            } catch(IOException e) {
                throw new CodedException(e);
            }
        }
    }

    public void sendBuffer(byte[] buffer) throws CodedException
    {
        if ((buffer == null) || (buffer.length == 0)) return;
        sendDatagram( buffer, 0, buffer.length );
    }

    public boolean getShareLocalPort()
    {
        return shareLocalPort;
    }

    public void setShareLocalPort(boolean value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                throw new CodedException(113,
                "Cannot change ShareLocalPort option while the control is Active.");
            }
            shareLocalPort = value;
        }
    }

    /**
     * While active, this applies at once to the socket, and the receive thread adjusts its packet
     * on its next pass. For example, going from 2048 to 512 only sets the packet length to 512
     * over the same array, while going to 4096 allocates a new array.
     */
    public void setInBufferSize(int value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                try {
                    SocketUtil.setReceiveBufferSize(socket, value);
                } catch(SocketException e) {
                    throw new CodedException(e);
                }
            }
            inBufferSize = value;
        }
    }

    public int getInBufferSize()
    {
        return inBufferSize;
    }

    /**
     * While active, the size is applied to the socket before it is stored, so a SocketException
     * leaves the old value in place.
     */
    public void setOutBufferSize(int value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                try {
                    SocketUtil.setSendBufferSize(socket, value);
                } catch(SocketException e) {
                    throw new CodedException(e);
                }
            }
            outBufferSize = value;
        }
    }

    public int getOutBufferSize()
    {
        return outBufferSize;
    }

    @Override
    public void setLogLevel(int level)
    {
        logLevel = level;
    }

    @Override
    public int getLogLevel()
    {
        return logLevel;
    }

    public void setLocalHost(String value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                throw new CodedException(107,
                "Cannot change the LocalHost while control is Active.");
            }
            localHost = value != null ? value : "";
        }
    }

    /**
     * While active, this reports the socket's bound address rather than the configured text.
     */
    public String getLocalHost()
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                return socket.getLocalAddress().getHostAddress();
            }
            return localHost;
        }
    }

    public void setLocalPort(int portVal) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                throw new CodedException(106,
                "Cannot change the LocalPort while control is Active.");
            }
            localPort = portVal;
        }
    }

    /**
     * While active, this reports the port actually bound, which differs from a configured 0.
     */
    public int getLocalPort()
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                return socket.getLocalPort();
            }
            return localPort;
        }
    }

    /**
     * While active and unconnected, this retargets the shared packet. The host is resolved before
     * it is stored, so an unknown host throws and leaves remoteHost unchanged.
     */
    public void setRemoteHost(String value) throws CodedException
    {
        synchronized(lock) {
            if(value == null) value = "";
            if (state == CONNECTED) {
                if (useConnection) {
                    throw new CodedException(114,
                    "Cannot change the RemoteHost when control is Active.");
                }
                try {
                    packet.setAddress(InetAddress.getByName(value));
                } catch(UnknownHostException e) {
                    throw new CodedException(e);
                }
            }
            remoteHost = value;
        }
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    /**
     * When UseConnection is set the socket is connected, so changing the port while active fails
     * with 115.
     */
    public void setRemotePort(int value) throws CodedException
    {
        synchronized(lock) {
            if (state == CONNECTED) {
                if (useConnection) {
                    throw new CodedException(115,
                    "You cannot change the RemotePort when control is Active.");
                }
                packet.setPort(value);
            }
            remotePort = value;
        }
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public void notifyData(byte[] buffer, String remoteHost2, int remotePort2)
    {
        if (listener != null) {
            listener.onData(buffer, remoteHost2, remotePort2);
        }
    }

    @Override
    public void notifyError(int nativeError, String description)
    {
        if (listener != null) {
            listener.onError(nativeError, description);
        }
    }

    /**
     * Runs the base shutdown and deactivation under one lock hold, so no send or setter runs
     * between them.
     */
    @Override
    void shutdown()
    {
        synchronized(lock) {
            super.shutdown();
            try {
                setControlActive(false);
            } catch (CodedException e) {
            }
        }
    }

    class ReceiveThread extends Thread
    {
        private boolean running = true;

        /**
         * stopWithParent is passed daemonThreads, so with it set the thread will not keep the JVM
         * alive.
         */
        public ReceiveThread(boolean stopWithParent)
        {
            setDaemon(stopWithParent);
        }

        void halt()
        {
            running = false;
            ThreadUtil.wakeAll(lock);
        }

        @Override
        public void run()
        {
            int pendingSize;
            DatagramPacket dg;
            DatagramSocket sock;
            // Takes a snapshot of the socket and buffer size under the lock. receive then runs
            // outside the lock, so sends and setters are not blocked during its wait of up to 100
            // ms.
            synchronized(lock) {
                if (!running) return;
                pendingSize = inBufferSize;
                dg = new DatagramPacket(new byte[inBufferSize],inBufferSize);
                sock = socket;
            }

            while (true) {
                try {
                    synchronized(lock) {
                        // A smaller size reuses the larger array with a shorter length, and only a
                        // growth beyond pendingSize allocates a new array.
                        if (inBufferSize < pendingSize) {
                            dg.setLength(inBufferSize);
                        } else if (inBufferSize > pendingSize) {
                            dg.setData(new byte[inBufferSize]);
                            pendingSize = inBufferSize;
                        }
                    }
                    sock.receive(dg);
                    // Copied out because dg's array is reused for the next datagram.
                    byte[] buffer = new byte[dg.getLength()];
                    System.arraycopy(dg .getData(),0,buffer,0,buffer.length);
                    countBytes(buffer.length);
                    // receive shrinks the packet length to the size of the datagram, so the length
                    // is restored before the next receive.
                    dg.setLength(inBufferSize);
                    String ip = "";
                    int p = 0;
                    synchronized(lock) {
                        // The datagram already received is held here while AcceptData is false,
                        // and later ones queue in the socket buffer. The listener is called with
                        // the lock held.
                        while (running && (! acceptData)) {
                            try {
                                lock.wait(100);
                            } catch(InterruptedException e) {
                                // keep waiting until data is accepted again
                            }
                        }
                        InetAddress inetAddr = dg.getAddress();
                        ip = inetAddr.getHostAddress();
                        p = dg.getPort();
                        notifyData(buffer, ip, p);
                        // A halt during the wait or the callback ends the thread after this
                        // delivery.
                        if (! running) return;
                    }
                } catch(InterruptedIOException e) {
                } catch(IOException e) {
                    // While running, the error is passed to the listener. Only the closed-socket
                    // case with KeepSocketActive rebuilds the socket and continues on it, and a
                    // failed rebuild deactivates the control. Once halted, the thread just
                    // returns.
                    synchronized(lock) {
                        if (running) {
                            CodedException error = new CodedException(e);
                            notifyError(error.getErrorCode(), error.getMessage());
                        if (isClosedSocketError(error)) {
                           try {
                              createSocket();
                              sock = socket;
                           }
                           catch(IOException e2) {
                              // reopening failed; the control is deactivated
                              deactivate();
                              return;
                           }
                        }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
        
        /**
         * Requires both code 700 and the exact message, ignoring case, as CodedException produces
         * them from the IOException, and KeepSocketActive must be on.
         */
        private boolean isClosedSocketError(CodedException error)
        {
           return ((keepSocketActive) && (error.getErrorCode() == 700)) 
                 	&& (error.getMessage().equalsIgnoreCase("System error: socket closed"));
         }
    }
}
