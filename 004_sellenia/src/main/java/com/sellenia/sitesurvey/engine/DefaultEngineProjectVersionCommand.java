package com.sellenia.sitesurvey.engine;

/**
 * Asks the positioning engine which project file version it supports, so a project can be checked
 * before it is saved to the engine.
 */
public class DefaultEngineProjectVersionCommand implements EngineProjectVersionCommand {

    private final EngineSdkInterface engineSdkInterface;

    private String host = "localhost";
    private int port = 8550;
    private String username = "";
    private String password = "";

    /**
     * Null until execute has run, and also when the engine names no version.
     */
    private String version;

    public DefaultEngineProjectVersionCommand() {
        this(new DefaultEngineSdkInterface(new DefaultEConnectionFactory()));
    }

    public DefaultEngineProjectVersionCommand(EngineSdkInterface engineSdkInterface) {
        this.engineSdkInterface = engineSdkInterface;
    }

    public void execute() throws EngineSdkInterfaceException {
        engineSdkInterface.setCredentials(username, password);
        engineSdkInterface.setEndPoint(host, port);
        version = engineSdkInterface.getSupportedProjectVersion();
    }

    public String getVersion() {
        return version;
    }

    public void setPassWord(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
