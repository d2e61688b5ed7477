/*
 * Plain holder of the caller's three delegates; a load without a network delegate stops before
 * calling any of them, per the service test.
 */
package com.dalberen.securitydefence.delegate;

/**
 * The caller's delegates: logging, service callbacks and the network layer that fetches the model.
 */
public class SecurityDefenceDelegate {

    public ILogDelegate logDelegate;

    public IServiceDelegate serviceDelegate;

    public INetworkDelegate networkDelegate;
}
