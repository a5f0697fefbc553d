/*
 * Defines how to upload the current project to a remote engine. The caller sets the endpoint,
 * credentials and activation flag, calls execute, and then reads getSavedVersion.
 */
package com.sellenia.sitesurvey.engine;

public interface SaveToEngineCommand {

    public abstract void setHost( String hostName );

    public abstract String getHost();

    public abstract void setPort( int port );

    public abstract int getPort();

    public abstract String getDefaultHost();

    public abstract int getDefaultPort();

    public abstract void setUserName( String userName );

    public abstract String getUserName();

    public abstract void setPassWord( String password );

    public abstract String getPassword();

    public abstract void execute() throws EngineSdkInterfaceException;

    /**
     * The version the engine assigned to the last upload. HttpSaveToEngineCommand reports -1
     * before any upload has been parsed.
     */
    public abstract int getSavedVersion();

    public abstract void setActivate( boolean active );

}
