/*
 * Contract for a command configured with host, port and login, whose execute() may fail with
 * EngineSdkInterfaceException and whose getVersion() returns a string.
 */
package com.sellenia.sitesurvey.engine;

public interface EngineProjectVersionCommand {

    public abstract void execute() throws EngineSdkInterfaceException;

    public abstract String getVersion();

    public abstract void setPassWord(String password);

    public abstract void setUsername(String username);

    public abstract void setHost(String host);

    public abstract void setPort(int port);

}
