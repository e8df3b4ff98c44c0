/*
 * The constructor first creates the Connection and attaches a ServiceListener that routes
 * callbacks back through the services table. It then creates each handler and gives it the
 * connection. From the connection's initial state and the config type it picks a keep-alive
 * heartbeat and possibly a poll service, which start and stop drive after opening or closing the
 * connection. Many public methods are aliases, and several names lead to the same reset, release,
 * start, stop, dispatch or redirect step.
 */
package com.mirovel.wim.connection;

import com.mirovel.wim.dispatch.RequestHandler;
import com.mirovel.wim.events.Event;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.service.ConnectionCallback;
import com.mirovel.wim.j2me.io.service.ConnectionListener;
import com.mirovel.wim.j2me.io.service.ProgressListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.j2me.queue.RunnableQueue;
import com.mirovel.wim.model.Message2;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Owns one Connection and the handlers built from class names. Lifecycle calls, messages and
 * events are passed on to every handler. Control uses it under the name Communicator.
 */
public class ServiceManager {

    /**
     * True when the connection reports state 1 right after creation; start then tells the
     * heartbeat it is not connected.
     */
    private boolean serverMode;
    private Connection connection;
    private ProgressListener sessionService;
    private final RunnableQueue sessionTimer = RunnableQueue.getInstance();
    /**
     * Stores the services in a collection.
     */
    Hashtable services = new Hashtable();
    /**
     * Stays null when the connection is not in state 1 and the config is not an HttpConfig; then
     * no handler gets a heartbeat.
     */
    ConnectionCallback heartbeat;

    /**
     * @param types - services classes
     * @param config - Connection Configurations.
     */
    public ServiceManager(String[] types, ConnectionConfig config) {
        connection = ConnectionFactory.create(config);
        connection.setListener(new ServiceListener(this));
        try {
            for (int i = 0; i < types.length; i++) {
                String name = types[i];
                // Handlers are keyed by class name, so getService only finds names listed in
                // types. Any failure here, including a class that is not a RequestHandler, becomes
                // a StatusException carrying only the original message.
                RequestHandler service = (RequestHandler) Class.forName(name).newInstance();
                service.setConnection(connection);
                services.put(name, service);
            }
        } catch (Exception e) {
            throw new StatusException(e.getMessage());
        }
        // Both branches look up the keep-alive service, which must then be listed in types because
        // getService throws when it is missing. A non-empty second host also starts the poll
        // service with the second port.
        if (connection.getState() == 1) {
            serverMode = true;
            heartbeat = (ConnectionCallback) getService(ServiceNames.keepAliveService);

        } else if (config instanceof HttpConfig) {
            serverMode = false;
            if (!((HttpConfig) config).getHost2().equals("")) {
                sessionService = (ProgressListener) getService(ServiceNames.pollService);
                sessionService.onProgress(((HttpConfig) config).getPort2());
            }
            heartbeat = (ConnectionCallback) getService(ServiceNames.keepAliveService);
        }
        // The heartbeat is handed out only after all handlers exist, because it is itself one of
        // the handlers in the table.
        if (heartbeat != null) {
            Enumeration e = services.elements();
            for (; e.hasMoreElements();) {
                ((RequestHandler) e.nextElement()).setHeartbeat(heartbeat);
            }
        }
    }

    /**
     * Starts the connection , poll and keepAlive services;
     */
    public final void start() {
        // The connection opens before the heartbeat and poll service are notified. The poll
        // service receives onFinish before onStart.
        connection.open();
        if (heartbeat != null) {
            heartbeat.onConnect();
            heartbeat.setConnected(!this.serverMode);
        }
        if (sessionService != null) {
            sessionService.onFinish();
            sessionService.onStart();
        }
    }

    /**
     * Stops the connection , poll and keepAlive services;
     */
    public final void stop() {
        connection.close();
        if (heartbeat != null) {
            heartbeat.onConnect();
        }
        if (sessionService != null) {
            sessionService.onFinish();
        }
    }

    /**
     * Returns the service
     */
    public final RequestHandler getService(String name) {
        // Throws instead of returning null, so the constructor's lookups require the named
        // services to be registered.
        RequestHandler service = (RequestHandler) services.get(name);
        if (service == null) {
            throw new IllegalArgumentException(name + " service does not exists!");
        }
        return service;
    }

    /**
     * Passes the message to every service.
     */
    public final void configure(Message2 message) {
        Enumeration e = services.elements();
        for (; e.hasMoreElements();) {
            ((RequestHandler) e.nextElement()).onEvent(message);
        }
    }

    /**
     * Passes the event to every service.
     */
    public final void dispatchEvent(Event event) {
        // Events go to each handler's addListener, while dispatchCommand sends them to
        // removeListener. The add and remove methods below are aliases for these two.
        Enumeration e = services.elements();
        for (; e.hasMoreElements();) {
            ((RequestHandler) e.nextElement()).addListener(event);
        }
    }

    public final void dispatchCommand(Event command) {
        Enumeration e = services.elements();
        for (; e.hasMoreElements();) {
            ((RequestHandler) e.nextElement()).removeListener(command);
        }
    }

    public final void addListener(Event event) {
        dispatchEvent(event);
    }

    public final void addHandler(Event event) {
        dispatchEvent(event);
    }

    public final void removeListener(Event event) {
        dispatchCommand(event);
    }

    public final void removeHandler(Event event) {
        dispatchCommand(event);
    }

    /**
     * Hands the logged-in session to every service.
     */
    public final void addListener(Message2 session) {
        configure(session);
    }

    /**
     * Resets the connection and clears the queued tasks
     */
    public final void reset() {
        // reset clears the queued tasks, while pause resets the connection too but only holds its
        // tasks until release.
        connection.reset();
        sessionTimer.clearTasks();
    }

    public final void disconnect() {
        reset();
    }

    public final void tick() {
        reset();
    }

    /**
     * Resets the connection and holds the queued tasks
     */
    public final void pause() {
        connection.reset();
        sessionTimer.setPaused(true);
    }

    /**
     * Lets the queued tasks run again.
     */
    public final void release() {
        sessionTimer.setPaused(false);
    }

    /**
     * resume and open() only release paused tasks; open(int) is the one that starts the
     * connection.
     */
    public final void resume() {
        release();
    }

    public final void open() {
        release();
    }

    /**
     * Sets the keep-alive interval in seconds, then starts.
     */
    public final void open(int keepAliveSeconds) {
        // The keep-alive interval is applied before start, so it is set when the heartbeat is
        // notified.
        setTimeout(keepAliveSeconds);
        start();
    }

    public final void waitForConnection(int keepAliveSeconds) {
        open(keepAliveSeconds);
    }

    public final void close() {
        stop();
    }

    /**
     * Sets the keep-alive interval in seconds.
     */
    public final void setTimeout(int keepAliveSeconds) {
        ((ConnectionListener) getService(ServiceNames.keepAliveService)).setLevel(keepAliveSeconds);
    }

    /**
     *
     * @return - Connected address.
     */
    public final String getHost() {
        // Returns whatever the connection reports, which is null unless the implementation
        // overrides getAddress.
        return connection.getAddress();
    }

    public final String getServerUrl() {
        return getHost();
    }

    /**
     * Returns the connection status;
     */
    public final boolean isConnected() {
        return connection.isConnected();
    }

    public final void setAddress(String host) {
        // All three address setters hand the host to the connection as a redirect.
        connection.setRedirect(host);
    }

    public final void setRedirect(String host) {
        setAddress(host);
    }

    public final void setRedirectAddress(String host) {
        setAddress(host);
    }
}
