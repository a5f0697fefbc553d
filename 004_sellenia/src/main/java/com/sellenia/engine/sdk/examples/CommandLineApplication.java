/*
 * Runs one positioning-engine command chosen on the command line and uses its result as the
 * process exit status. parseArgs turns the options and the command word into a Config. runCommand
 * stores a PositioningEngine built from that Config in mEngine and dispatches to a handler, and
 * every handler reads mEngine. The handlers list devices, query one device, send buzzer commands,
 * save a map image, or stream locations or rule events. The stream and event commands register a
 * StreamListener, start tracking and block until the server closes the connection.
 */
package com.sellenia.engine.sdk.examples;

import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.IDeviceLocationListener;
import com.sellenia.engine.sdk.Model;
import com.sellenia.engine.sdk.ModelMap;
import com.sellenia.engine.sdk.PositioningEngine;
import com.sellenia.engine.sdk.event.AbstractEngineEventListener;
import com.sellenia.engine.sdk.event.EngineEvent;
import com.sellenia.engine.sdk.event.LocationEstimate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Simple example program that demonstrates most important features of the Sellenia Positioning Engine SDK.
 */
public class CommandLineApplication
{
	static {
		// These are set in the static initializer so they exist before main builds any engine.
		// They select commons-logging's SimpleLog, add timestamps and limit httpclient logging to
		// warnings.
		System.setProperty( "org.apache.commons.logging.Log",
		                    "org.apache.commons.logging.impl.SimpleLog" );
		System.setProperty( "org.apache.commons.logging.simplelog.showdatetime",
		                    "true" );
		System.setProperty( "org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
		                    "warn" );
	}

	/**
	 * Starting values for Config that the -h, -p, -u and -w options override; usage() also prints
	 * them.
	 */
	private static final String DEFAULT_HOSTNAME = "localhost";
	private static final int DEFAULT_PORT = 8550;
	private static final String DEFAULT_USERNAME = "admin";
	private static final String DEFAULT_PASSWORD = "admin";

	/**
	 * Command codes stored in Config.command by parseArgs and switched on in runCommand; the
	 * values only need to be distinct.
	 */
	private static final int COMMAND_LIST = 1;
	private static final int COMMAND_POS = 2;
	private static final int COMMAND_PROPERTIES = 3;
	private static final int COMMAND_BUZZERT201 = 4;
	private static final int COMMAND_BUZZERT301 = 5;
	private static final int COMMAND_STREAM = 6;
	private static final int COMMAND_MAP = 7;
	private static final int COMMAND_EVENT = 8;
	
	/**
	 * Assigned in runCommand before any handler runs; every handler below dereferences it, so
	 * calling one earlier would throw NullPointerException.
	 */
	private static PositioningEngine mEngine;

	static class Config
	{
		String hostname = DEFAULT_HOSTNAME;
		int port = DEFAULT_PORT;
		String username = DEFAULT_USERNAME;
		String password = DEFAULT_PASSWORD;

		int command;
		/**
		 * Holds the single argument after any command that takes one, so depending on the command
		 * it is a MAC, "ALL", a map id or a rule id.
		 */
		String macId;
	}

	/**
	 * Prints the MAC of each device that findDevices() returns; an empty list prints nothing, and
	 * the method still returns 0.
	 */
	private static int listAllDevices() throws EngineException
	{
		List devices = mEngine.findDevices();
		Iterator it = devices.iterator();
		while ( it.hasNext() ) {
			DeviceLocation d = (DeviceLocation) it.next();
			String mac = d.getMAC();
			System.out.println( "Device MAC: " + mac );
		}
		return 0;
	}

	/**
	 * Looks up one MAC and uses only the first match; it returns 1 when no device matches or no
	 * position is known.
	 */
	private static int printDevicePosition( String mac ) throws EngineException
	{
		List devices = mEngine.findDevices( new String[] { mac } );
		if ( devices.isEmpty() ) {
			System.err.println( "error: no such device" );
			return 1;
		}

		DeviceLocation d = (DeviceLocation) devices.get( 0 );
		Integer posx = d.getX();
		Integer posy = d.getY();

		// Both coordinates are required, so a device with only one of them known is reported as
		// having no position.
		if ( posx == null || posy == null ) {
			System.out.println( "No position for device" );
			return 1;
		}

		System.out.println( "MAC: " + mac + ", posx: " + posx + ", posy: "
		                    + posy );
		return 0;
	}

	private static int printDeviceProperties( String mac ) throws EngineException
	{
		List devices = mEngine.findDevices( new String[] { mac } );
		if ( devices.isEmpty() ) {
			System.err.println( "error: no such device" );
			return 1;
		}

		DeviceLocation d = (DeviceLocation) devices.get( 0 );
		System.out.println( d.toString() );
		return 0;
	}

	/**
	 * Always returns 0, because a failed send surfaces as an EngineException that runCommand
	 * catches and turns into exit status 1.
	 */
	private static int sendBuzzerCommandT201( String mac ) throws EngineException
	{
		mEngine.sendCommand( mac, "buzzer duration 2" );
		return 0;
	}

	/**
	 * Sends two raw commands to the device, in this order.
	 */
	private static int sendBuzzerCommandT301( String mac ) throws EngineException
	{
		mEngine.sendCommand( mac, "mmm 0" );
		mEngine.sendCommand( mac, "mmt 1" );
		return 0;
	}

	/**
	 * Each failing step prints an error and returns null, which runCommand maps to exit status 1.
	 * For example, "abc" fails at parsing, and "5" fails at the lookup if the active model has no
	 * map 5.
	 */
	private static byte[] getMapImage( String mapId ) throws EngineException
	{
		int id;
		
		try {
		  id = Integer.parseInt( mapId );
		} catch ( NumberFormatException ex ) {
			System.err.println( "error: invalid id: " + mapId );
			return null;
		}
		
		Model model = mEngine.getActiveModel();
		if ( model == null ) {
			System.err.println( "error: no active model" );
			return null;
		}
		
		ModelMap map = model.getMapById( id );
		if ( map == null ) {
			System.err.println( "error: no such map" );
			return null;
		}
		
		return map.getPngMapImage();
	}
	
	/**
	 * Prints each location or event it receives on stdout. When the server ends the connection,
	 * connectionClosed sets isClosed and wakes the thread blocked in waitUntilClosed.
	 */
	static class StreamListener extends AbstractEngineEventListener
	                            implements IDeviceLocationListener
	{
		/**
		 * Guarded by this listener's monitor: written in connectionClosed and read in
		 * waitUntilClosed.
		 */
		private boolean isClosed = false;

		public void connectionClosed( Exception reason )
		{
			System.err.println( "Connection closed by server: " + reason );
			// The flag is set and notified under the same lock that waitUntilClosed holds. A close
			// that arrives before the wait begins is therefore not lost, because the loop sees
			// isClosed true and never waits.
			synchronized ( this ) {
				isClosed = true;
				this.notifyAll();
			}
		}

		synchronized void waitUntilClosed() throws InterruptedException
		{
			// The flag is rechecked after every wakeup, so a wakeup without a close goes back to
			// waiting.
			while ( !isClosed ) {
				this.wait();
			}
		}

		public void newDeviceLocation( DeviceLocation pDeviceLocation )
		{
			System.out.println( pDeviceLocation.toString() );
		}
		
		/**
		 * Builds one output line and appends the device and location parts only when they are
		 * non-null.
		 */
		public void newEvent( EngineEvent pEvent, Device pDevice, LocationEstimate pLocation )
		{
			String eventDesc = pEvent.toString();
			if ( pDevice != null ) {
				eventDesc += " --- device: " + pDevice.toString();
			}
			if ( pLocation != null ) {
				eventDesc += " --- location: " + pLocation.toString();
			}			
			System.out.println( eventDesc );			
		}
	}
	
	private static void usage()
	{
		System.out.println( "Usage: java CommandLineApplication [options] command" );
		System.out.println( "       java CommandLineApplication [options] pos|properties|buzzer|buzzert201 MAC" );
		System.out.println( "       java CommandLineApplication [options] stream MAC|ALL" );
		System.out.println( "       java CommandLineApplication [options] map MAPID" );
		System.out.println( "       java CommandLineApplication [options] event RULEID" );
		System.out.println();
		System.out.println( "Sample application for the Sellenia Positioning Engine Java SDK." );
		System.out.println();
		System.out.println( "Commands:" );
		System.out.println( "  list            list all devices" );
		System.out.println( "  pos MAC         get position of device MAC" );
		System.out.println( "  properties MAC  get all properties for device MAC" );
		System.out.println( "  buzzert201 MAC  play buzzer of a T201-device MAC for 2 seconds" );
		System.out.println( "  buzzer MAC      play buzzer of a T301-device MAC once" );
		System.out.println( "  stream MAC/ALL  open position stream for device MAC (or ALL devices)" );
		System.out.println( "  map MAPID       store map MAPID of active model in PNG format to current" );
		System.out.println( "                  directory");
		System.out.println( "  event RULEID    open event stream for rule RULEID" );
		System.out.println();
		System.out.println( "Options:" );
		System.out.println( "  -h HOSTNAME     engine server hostname (default: \""
		                    + DEFAULT_HOSTNAME + "\")" );
		System.out.println( "  -p PORT         engine server port (default: \"" + DEFAULT_PORT
		                    + "\")" );
		System.out.println( "  -u USERNAME     engine username (default: \"" + DEFAULT_USERNAME
		                    + "\")" );
		System.out.println( "  -w PASSWORD     password for the user (default: \""
		                    + DEFAULT_PASSWORD + "\")" );
		System.out.println( "  --help          display this help and exit" );

	}

	/**
	 * Leading arguments starting with "-" are options; the first other argument is the command,
	 * and the one after it is the command's argument. For example, ["-p","9000","pos","AB"] gives
	 * port 9000, COMMAND_POS and macId "AB". Any error prints a message and returns null.
	 */
	private static Config parseArgs( String args[] )
	{
		Config ret = new Config();
		int i;
		for ( i = 0; i < args.length; i++ ) {

			String opt = args[i];
			// The first token without a dash ends option scanning. Here "--help" is treated as an
			// unknown option, because main only recognizes it as the first argument.
			if ( !opt.startsWith( "-" ) ) {
				break;
			}

			if ( opt.equals( "-h" ) ) {
				// An option's value must follow it; when the option is the last element, i equals
				// args.length - 1 and no value is left.
				if ( i >= args.length - 1 ) {
					System.err.println( opt + " needs an argument. Try --help for usage." );
					return null;
				}
				// Pre-incrementing i consumes the value, so the loop's own i++ moves on to the
				// next option.
				ret.hostname = args[++i];
			}

			else if ( opt.equals( "-p" ) ) {
				if ( i >= args.length - 1 ) {
					System.err.println( opt + " needs an argument. Try --help for usage." );
					return null;
				}
				String portStr = args[++i];
				try {
					// A non-numeric value such as "abc" throws NumberFormatException, and the
					// method returns null.
					ret.port = Integer.parseInt( portStr );
				} catch ( NumberFormatException e ) {
					System.err.println( portStr + " is not valid port." );
					return null;
				}
			}

			else if ( opt.equals( "-u" ) ) {
				if ( i >= args.length - 1 ) {
					System.err.println( opt + " needs an argument. Try --help for usage." );
					return null;
				}
				ret.username = args[++i];
			}

			else if ( opt.equals( "-w" ) ) {
				if ( i >= args.length - 1 ) {
					System.err.println( opt + " needs an argument. Try --help for usage." );
					return null;
				}
				ret.password = args[++i];
			}

			else {
				System.err.println( "Unknown option '" + opt + "'. Try --help for usage." );
				return null;
			}
		}

		// The loop ran to the end without a break, which means every argument was an option.
		if ( i == args.length ) {
			System.err.println( "Command missing. Try --help for usage." );
			return null;
		}

		String cmd = args[i];
		// "list" is the only command without an argument; each of the others reads exactly the
		// next element.
		if ( cmd.equals( "list" ) ) {
			ret.command = COMMAND_LIST;
		}

		else if ( cmd.equals( "pos" ) ) {
			ret.command = COMMAND_POS;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			// i is not advanced, so any arguments after this one are never looked at.
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "properties" ) ) {
			ret.command = COMMAND_PROPERTIES;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "buzzert201" ) ) {
			ret.command = COMMAND_BUZZERT201;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "buzzer" ) ) {
			ret.command = COMMAND_BUZZERT301;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "stream" ) ) {
			ret.command = COMMAND_STREAM;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "map" ) ) {
			ret.command = COMMAND_MAP;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}

		else if ( cmd.equals( "event" ) ) {
			ret.command = COMMAND_EVENT;
			if ( i >= args.length - 1 ) {
				System.err.println( "'" + cmd + "' needs an argument. Try --help for usage." );
				return null;
			}
			ret.macId = args[i + 1];
		}
		
		else {
			System.err.println( "Unknown command '" + cmd + "'. Try --help for usage." );
			return null;
		}

		return ret;
	}

	/**
	 * Tries mapN.png first, then mapN_1.png through mapN_99.png. createNewFile creates a file only
	 * if it does not exist, so existing files are never overwritten. For example, with map3.png
	 * present, mapid "3" yields map3_1.png. Returns null if all 100 names are taken.
	 */
	private static File createDiskFile(String mapid) throws IOException {
		File file = new File( "map" + mapid + ".png" );
		boolean ok = file.createNewFile();
		if ( ok ) {
			return file;
		}
		for (int i=1; i<100; i++ ) {
			file = new File( "map" + mapid + "_" + i + ".png" );
			ok = file.createNewFile();
			if ( ok ) {
				return file;
			}
		}
		return null;
	}
	
	/**
	 * Returns only the file name, for the success message, or null when no name is free. A failed
	 * write propagates as IOException to runCommand, and the finally block still closes the
	 * stream.
	 */
	private static String saveImageToDisk(byte[] imgData, String mapid) throws IOException
	{
		File file = createDiskFile(mapid);
		if (file==null) {
			System.err.println("error: couldn't get filename" );
			return null;
		}

		FileOutputStream os = null;
		try {
			os = new FileOutputStream( file );
			os.write( imgData );
			return file.getName();
		} finally {
			if ( os != null ) {
				try {
					os.close();
				} catch ( IOException e ) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * Builds the shared engine first, then dispatches on the command. An EngineException or
	 * IOException from any handler is printed and falls through to return 1.
	 */
	private static int runCommand( Config cfg )
	{
		mEngine = new PositioningEngine(cfg.hostname, cfg.port, cfg.username, cfg.password);

		try {

			switch ( cfg.command ) {
				case COMMAND_LIST:
					return listAllDevices();
				case COMMAND_POS:
					return printDevicePosition( cfg.macId );
				case COMMAND_PROPERTIES:
					return printDeviceProperties( cfg.macId );
				case COMMAND_BUZZERT201:
					return sendBuzzerCommandT201( cfg.macId );
				case COMMAND_BUZZERT301:
					return sendBuzzerCommandT301( cfg.macId );
				case COMMAND_STREAM:
					StreamListener l = new StreamListener();
					// Exact, case-sensitive "ALL" registers the listener for every device; any
					// other value is treated as one MAC.
					if ( cfg.macId.equals( "ALL" ) ) {
						mEngine.addLocationListener( l );
					} else {
						mEngine.addLocationListener( l, new String[] { cfg.macId } );
					}
					// The listener is registered before tracking starts. The thread then blocks
					// until connectionClosed, and an interrupt also ends the wait, returning 0.
					mEngine.startTracking();
					try {
						l.waitUntilClosed();
					} catch ( InterruptedException e ) {
					}
					return 0;
				case COMMAND_MAP:
					final byte[] imgData = getMapImage( cfg.macId );
					if ( imgData == null ) {
						return 1;
					}
					
					final String filename = saveImageToDisk( imgData, cfg.macId );
					if ( filename == null ) {
						return 1;
					}
					System.out.println( "Map saved to " + filename );
					return 0;
				case COMMAND_EVENT:
					l = new StreamListener();
					long ruleId;
					try {
						// The rule id is parsed as a long, so "42" becomes 42L; a non-numeric
						// value prints an error and returns 1.
						ruleId = Long.parseLong( cfg.macId );
					} catch ( NumberFormatException ex ) {
						System.err.println( "error: invalid id: " + cfg.macId );
						return 1;
					}
					// The same StreamListener class prints the events through newEvent and
					// unblocks on close, as in the stream case.
					mEngine.addEventListener( l, new long[] { ruleId }, null, false );
					mEngine.startTracking();
					try {
						l.waitUntilClosed();
					} catch ( InterruptedException e ) {
					}
					return 0;					
				default:
					System.err.println( "error: invalid command" );
					return 1;
			}

		} catch ( EngineException e ) {
			e.printStackTrace( System.err );

		} catch ( IOException e ) {
			e.printStackTrace( System.err );
		}

		return 1;
	}

	/**
	 * With no arguments it prints usage and exits 1. With "--help" as the first argument it exits
	 * 0. Otherwise it exits 1 on a parse error, or with the status runCommand returns. Because
	 * System.exit stops the JVM, args[0] is never read on an empty array.
	 */
	public static void main( String[] args )
	{
		if ( args.length == 0 ) {
			usage();
			System.exit( 1 );
		}

		if ( args[0].equals( "--help" ) ) {
			usage();
			System.exit( 0 );
		}

		Config cfg = parseArgs( args );
		if ( cfg == null ) {
			System.exit( 1 );
		}

		int ret = runCommand( cfg );
		System.exit( ret );
	}
}
