/*
 * Holds the metadata of one model stored on the engine, as parsed from a response message. Every
 * field except active is fixed at construction. active is set afterwards, when a model list is
 * matched against the engine's active model id.
 */
package com.sellenia.sitesurvey.engine;

import com.domainlanguage.time.TimePoint;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.IMsg;

import java.util.TimeZone;

public class RemoteModel
{
    private final int id;

    private final String name;

    private final String description;

    private final String createdOn;

    private final String modifiedOn;

    private final String type;

    private final int size;

    private final int version;

    private boolean active;

    public RemoteModel( int id, String name, String description, String createdOn, String modifiedOn, String type,
        int size, int version )
    {
        // Models built through this constructor start as not active.
        this( id, name, description, createdOn, modifiedOn, type, size, version, false );
    }

    public RemoteModel( int id, String name, String description, String createdOn, String modifiedOn, String type,
        int size, int version, boolean active )
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdOn = createdOn;
        this.modifiedOn = modifiedOn;
        this.type = type;
        this.size = size;
        this.version = version;
        this.active = active;
    }

    public void setActive( boolean active )
    {
        this.active = active;
    }

    public boolean hasId( int id )
    {
        return this.id == id;
    }

    public String getName()
    {
        return name;
    }

    public String getModifiedOn()
    {
        return modifiedOn;
    }

    public int getVersion()
    {
        return version;
    }

    public boolean isActive()
    {
        return active;
    }

    public int getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public TimePoint getModifiedOnTime()
    {
        // Parses the stored text on every call, using the default time zone of the JVM. The text
        // must match the pattern year-month-day hour:minute:second.
        return TimePoint.parseFrom( modifiedOn, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault() );
    }

    /**
     * Uses the same field mapping as ModelListResponseHandler.createModel and
     * ModelUploadResponseHandler.getRemoteModel.
     */
    public static RemoteModel create( IMsg msg ) throws EException
    {
        return new RemoteModel( msg.getInt( "modelid" )
            .intValue(), msg.get( "name" ), msg.get( "description", "" ), msg.get( "createdon" ), msg.get( "modifiedon" ),
            msg.get( "type" ), msg.getInt( "size" )
                .intValue(), msg.getInt( "version" )
                .intValue() );
    }

    public int getSize()
    {
        return size;
    }

    @Override
    public int hashCode()
    {
        // Returns the same value for every instance. This stays consistent with equals even though
        // active, which equals compares, can change after construction.
        return 0;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
            return false;
        // Requires an exact class match, so an instance of a subclass is never equal to a
        // RemoteModel.
        if ( obj.getClass()
            .equals( getClass() ) == false )
            return false;
        RemoteModel that = (RemoteModel) obj;
        // Compares every field including active, so the same model before and after
        // setActive(true) is no longer equal to itself.
        return that.id == this.id && that.name.equals( this.name ) && that.description.equals( this.description )
            && that.createdOn.equals( this.createdOn ) && that.modifiedOn.equals( this.modifiedOn )
            && that.type.equals( this.type ) && that.size == this.size && that.version == this.version
            && that.active == this.active;
    }

    @Override
    public String toString()
    {
        // Shows only the id and name, for example RemoteModel<7, site>.
        return "RemoteModel<" + this.id + ", " + this.name + ">";
    }
}
