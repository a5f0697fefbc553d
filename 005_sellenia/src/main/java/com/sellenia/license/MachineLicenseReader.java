/*
 * Reads a license tied to one machine: read loads the whole stream, requires it to end with this
 * machine's serial number bytes, strips that suffix and hands the remainder to the parent reader's
 * read. parse and getPublicKey are the overrides given to that parent, turning the payload into a
 * LicenseInfo via JSON and supplying the key string. The serial comes from wmic on Windows or
 * system_profiler on macOS, chosen by the constructor flags.
 */
package com.sellenia.license;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

public class MachineLicenseReader extends AbstractLicenseReader<LicenseInfo> {
	/**
	 * Windows takes precedence when both flags are set; with neither set the serial is empty.
	 */
	private final boolean useWindows;
	private final boolean useMac;
	public MachineLicenseReader(final boolean useWindows, final boolean useMac) {
		this.useWindows = useWindows;
		this.useMac = useMac;
	}
	@Override
	public LicenseInfo read(final InputStream inputStream) throws LicenseException, IOException {
		final byte[] b;
		// When the serial is empty, from no platform flag or a failed command, b has length zero,
		// so the suffix check passes and the whole stream goes on unchanged.
		b = getSerialBytes();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		inputStream.transferTo(bo);
		final byte[] license = bo.toByteArray();
		// The license ends with the machine serial; check it and drop it before verifying
		if (license.length < b.length
				|| !Arrays.equals(license, license.length - b.length, license.length, b, 0, b.length)) {
			throw new IOException("License does not belong to this machine");
		}
		// For a 120-byte license and a 10-byte serial, the payload is the first 110 bytes.
		final byte[] license_payload = new byte[license.length - b.length];
		System.arraycopy(license, 0, license_payload, 0, license_payload.length);
		return super.read(new ByteArrayInputStream(license_payload));
	}

	@Override
	protected LicenseInfo parse(final String payload)
	{
		return LicenseInfo.fromJson(payload);
	}

	@Override
	protected String getPublicKey() {
		return "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAhwgWYHk7RPW/mEyPEQCCSxATWdLBm78mOQnDCpAeZXtbxG28IBCCNak7qvgeOgh29XPbgO6uJ+SaasdnquKjB0vEJqLbm7oPCtDM2Q7rwBSLvAaacg8lD9yzHU8PlIkkqpn4ivktdaTnRxtmkdingaVpFbt1g/DUHXqW3R9IOjLA0B22hFSu5rugYVtenIrifgqjjYbD/3YYf0LTuUGqdoeXGvTJwojYoa4uyIL0e0R6dvbn7bRpBcBWss/m1MBZC9TeHDxGcj1Kt6ViIUyF2on85P3SZWqYmtN2MfKYtcSfBsWYjz3aGuKofcPdJlSebaiTJ2mEoGnTecjd6JPznbSQ2L3Ux+lAyx0gmGHpxVsGPjqkxnrCdxkFd/1JadjVNQ19F1sT0gsBz8Wg+0iBEOdLWIPe2a35Anf9ya/ReTIp+xCs1NN27Pxqhfsa+/gHBMiWahDNBUix45403rQU5SNxCWT2gKFvO6/cJfESELz7ec+Qh04JMa9VtKv4vbXdqg++9LC48TbUTvxA1gUZVQq0kaoUhlqGYoB4QvZVfDGnbkltLaFHbIOKxNwLc1W1eC1bEZu+k+AOjMfkWjPG7Gq6Cev0gBi2vzs0iXKhMHHEQKEqnRrQkn4J9gUthnj4T+OZk4yiNCUgPXBXjHGpwDl9zBhr+2LwGg3zkM9PbCsCAwEAAQ==";
	}

	private String readMacSerial() throws LicenseException {
		String serialHex = new String();
		// Through bash, awk prints the fourth whitespace-separated field of the line containing
		// Serial Number; stderr is merged into stdout, so only the first output line is taken.
		final ProcessBuilder processBuilder = new ProcessBuilder("bash", "-c",
				"system_profiler SPHardwareDataType | awk '/Serial Number/ { print $4;}'");
		processBuilder.redirectErrorStream(true);
		try {
			Process process = processBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			serialHex = reader.readLine();
			process.getInputStream().close();
			process.getOutputStream().close();
			process.getErrorStream().close();
		} catch (Exception exxxx)
		{
			serialHex = "";
		}
		return serialHex;
	}

	private synchronized String readWindowsSerial() throws LicenseException {
		String serialHex = new String();
		try
		{
			// The command's output is a header token followed by the value, so the first next
			// skips the header and the second takes the serial; a serial containing spaces is cut
			// at its first space.
			Process process = Runtime.getRuntime().exec(new String[] {
					System.getenv("WINDIR") + "\\system32\\" + "wbem\\wmic",
					"baseboard", "get", "serialnumber"});
			process.getOutputStream().close();
			Scanner sc = new Scanner(process.getInputStream());
			sc.next();
			serialHex = sc.next();
			sc.close();
			process.destroy();
		} catch (Exception e)
		{
			// Any failure, including missing output, yields an empty serial.
			serialHex = "";
		}
		return serialHex;
	}

	/**
	 * Encodes the chosen serial as UTF-8 so it can be compared byte for byte with the license
	 * tail.
	 */
	private byte[] getSerialBytes() throws LicenseException
	{
		byte[] serialBytes = new byte[0];
		final String serial;
		if (useWindows) {
			serial = readWindowsSerial();
			serialBytes = serial.getBytes(StandardCharsets.UTF_8);
		} else if (useMac) {
			serial = readMacSerial();
			serialBytes = serial.getBytes(StandardCharsets.UTF_8);
		}
		return serialBytes;
	}

}
