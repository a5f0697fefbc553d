/*
 * Copies each device location the engine reports into one database table, keeping one row per MAC.
 * main loads the settings from a properties file, the constructor opens the JDBC connection, and
 * start() connects to the engine, registers a DbUpdater and starts tracking. For each update,
 * DbUpdater selects the row by MAC through an updatable result set and then updates that row or
 * inserts a new one. A closed engine connection exits the process.
 */
package com.sellenia.engine.sdk.examples;

import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.IDeviceLocationListener;
import com.sellenia.engine.sdk.PositioningEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

public class DatabaseWriterApplication
{
	static {
		// Same logging setup as CommandLineApplication, applied before any engine is built.
		System.setProperty( "org.apache.commons.logging.Log",
		                    "org.apache.commons.logging.impl.SimpleLog" );
		System.setProperty( "org.apache.commons.logging.simplelog.showdatetime",
		                    "true" );
		System.setProperty( "org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
		                    "warn" );
	}

	static final String PROPERTIES = "DatabaseWriterApplication.properties";

	final Properties mProperties;
	/**
	 * Opened once in the constructor and shared by DbUpdater's prepared statement.
	 */
	final Connection mConnection;

	/**
	 * As an inner class it reads the enclosing mProperties and mConnection, so it must be built
	 * after the constructor has set them, as start() does.
	 */
	class DbUpdater implements IDeviceLocationListener
	{
		private final String mColMac;
		private final String mColX;
		private final String mColY;
		private final String mColTimeStamp;
		private final String mColEventType;
		private final String mColModelId;
		private final String mColMapId;
		private final String mColZoneId;
		private final String mColQuality;

		private final PreparedStatement mSelectStmt;

		/**
		 * "table" and "colmac" are required, and a missing one throws RuntimeException; any other
		 * column property left unset means that column is not written. The names are concatenated
		 * into the SQL, so table "loc" and colmac "mac" give "SELECT * FROM loc WHERE mac = ?".
		 * The result set is scrollable and updatable so rows can be changed in place or inserted.
		 */
		DbUpdater() throws SQLException
		{
			final String table = mProperties.getProperty( "table" );
			final String colMac = mProperties.getProperty( "colmac" );
			if ( table == null ) {
				throw new RuntimeException( "property 'table' missing" );
			}
			if ( colMac == null ) {
				throw new RuntimeException( "property 'colmac' missing" );
			}
			mColMac = colMac;
			mColX = mProperties.getProperty( "colx" );
			mColY = mProperties.getProperty( "coly" );
			mColTimeStamp = mProperties.getProperty( "coltimestamp" );
			mColEventType = mProperties.getProperty( "coleventtype" );
			mColModelId = mProperties.getProperty( "colmodelid" );
			mColMapId = mProperties.getProperty( "colmapid" );
			mColZoneId = mProperties.getProperty( "colzoneid" );
			mColQuality = mProperties.getProperty( "colquality" );

			mSelectStmt = mConnection.prepareStatement( "SELECT * FROM " + table
			                                            + " WHERE " + colMac
			                                            + " = ?",
			                                            ResultSet.TYPE_SCROLL_INSENSITIVE,
			                                            ResultSet.CONCUR_UPDATABLE );
		}

		/**
		 * Update row in resultset.
		 * 
		 * @param pRs
		 *            resultset
		 * @param pLocation
		 *            copy data from this DeviceLocation to pRs
		 */
		private final void updateRow( ResultSet pRs, DeviceLocation pLocation )
		        throws SQLException
		{
			// The MAC is always written, including on insert, so later lookups by colmac find the
			// new row.
			pRs.updateString( mColMac, pLocation.getMAC() );
			if ( mColX != null ) {
				// updateObject passes the Integer as returned, including null when the position is
				// unknown.
				pRs.updateObject( mColX, pLocation.getX() );
			}
			if ( mColY != null ) {
				pRs.updateObject( mColY, pLocation.getY() );
			}
			if ( mColTimeStamp != null ) {
				// Timestamp(long) takes the value as milliseconds since the epoch.
				Timestamp ts = new Timestamp( pLocation.getTimeStamp() );
				pRs.updateTimestamp( mColTimeStamp, ts );
			}
			if ( mColEventType != null ) {
				pRs.updateInt( mColEventType, pLocation.getEventType() );
			}
			if ( mColModelId != null ) {
				pRs.updateObject( mColModelId, pLocation.getModelId() );
			}
			if ( mColMapId != null ) {
				pRs.updateObject( mColMapId, pLocation.getMapId() );
			}
			if ( mColZoneId != null ) {
				pRs.updateObject( mColZoneId, pLocation.getZoneId() );
			}
			if ( mColQuality != null ) {
				pRs.updateObject( mColQuality, pLocation.getQuality() );
			}
		}

		/**
		 * Update database.
		 */
		private final void updateDb( DeviceLocation pLocation )
		        throws SQLException
		{
			String mac = pLocation.getMAC();
			mSelectStmt.setString( 1, mac );
			// The same statement is re-executed on every update; under JDBC, re-executing a
			// statement closes the result set it produced before.
			ResultSet rs = mSelectStmt.executeQuery();
			// If several rows share the MAC, only the first one is updated.
			if ( rs.next() ) {
				// device is already in the database, update the row
				updateRow( rs, pLocation );
				rs.updateRow();
			} else {
				// device is not in the database, insert new row
				rs.moveToInsertRow();
				updateRow( rs, pLocation );
				rs.insertRow();
			}
		}

		/**
		 * An SQL error is printed and that update is dropped; the listener stays registered for
		 * later updates.
		 */
		public void newDeviceLocation( DeviceLocation deviceLocation )
		{
			try {
				updateDb( deviceLocation );
			} catch ( SQLException ex ) {
				System.err.println( "SQL error: " + ex );
			}
		}

		public void connectionClosed( Exception reason )
		{
			System.err.println( "Engine connection closed, reason: " + reason );
			// The process ends with status 1 once the engine connection closes.
			System.exit( 1 );
		}
	}

	private final Connection getConnection() throws ClassNotFoundException,
	                                        SQLException
	{
		// "jdbcdriver" is optional; Class.forName loads the named driver class so it can register
		// with DriverManager. "dburl" is required, while "dbuser" and "dbpasswd" may be null.
		String jdbcDriver = mProperties.getProperty( "jdbcdriver" );
		if ( jdbcDriver != null ) {
			Class.forName( jdbcDriver );
		}
		String dbUrl = mProperties.getProperty( "dburl" );
		if ( dbUrl == null ) {
			throw new RuntimeException( "property 'dburl' missing" );
		}
		String dbUser = mProperties.getProperty( "dbuser" );
		String dbPasswd = mProperties.getProperty( "dbpasswd" );
		return DriverManager.getConnection( dbUrl, dbUser, dbPasswd );
	}

	DatabaseWriterApplication( Properties pProperties ) throws SQLException,
	                                                   ClassNotFoundException
	{
		mProperties = pProperties;
		mConnection = getConnection();
	}

	void start() throws SQLException, EngineException
	{
		// Unset engine properties fall back to localhost, 8550 and admin/admin. A non-numeric
		// engineport throws NumberFormatException.
		String host = mProperties.getProperty( "enginehost", "localhost" );
		int port = Integer.parseInt( mProperties.getProperty( "engineport",
		                                                      "8550" ) );
		String user = mProperties.getProperty( "engineuser", "admin" );
		String passwd = mProperties.getProperty( "enginepasswd", "admin" );
		PositioningEngine e = new PositioningEngine( host, port, user, passwd );
		e.addLocationListener( new DbUpdater() );
		e.startTracking();
	}

	public static void main( String[] args ) throws IOException,
	                                        ClassNotFoundException,
	                                        SQLException, EngineException
	{
		Properties props = new Properties();
		// The file is read from the working directory, and the finally block closes it even if
		// load fails.
		FileInputStream in = new FileInputStream( "DatabaseWriterApplication.properties" );
		try {
			props.load( in );
		} finally {
			in.close();
		}
		new DatabaseWriterApplication( props ).start();
	}
}
