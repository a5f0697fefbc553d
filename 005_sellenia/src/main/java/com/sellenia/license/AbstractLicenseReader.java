package com.sellenia.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Reads a signed licence. The licence text is two Base64 lines: the payload and its
 * SHA256withRSA signature. The signature is verified with the key from
 * {@link #getPublicKey()} (Base64 X.509) before the payload is handed to {@link #parse(String)}.
 * A licence that is malformed or whose signature does not verify is refused.
 *
 * @param <T> the licence information the payload describes
 */
public abstract class AbstractLicenseReader<T> {

	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	public T read(final InputStream inputStream) throws LicenseException, IOException {
		final ByteArrayOutputStream bo = new ByteArrayOutputStream();
		inputStream.transferTo(bo);
		final String text = new String(bo.toByteArray(), StandardCharsets.US_ASCII).trim();
		final String[] parts = text.split("\\s+");
		if (parts.length != 2) {
			throw new LicenseException(LicenseError.MALFORMED_KEY);
		}
		final byte[] payload;
		final byte[] signature;
		try {
			payload = Base64.getDecoder().decode(parts[0]);
			signature = Base64.getDecoder().decode(parts[1]);
		} catch (IllegalArgumentException e) {
			throw new LicenseException(LicenseError.MALFORMED_KEY, LicenseError.MALFORMED_KEY.getCode(), e);
		}
		if (!verify(payload, signature)) {
			throw new LicenseException(LicenseError.INVALID_CHECKSUM);
		}
		final T info;
		try {
			info = parse(new String(payload, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			throw new LicenseException(LicenseError.MALFORMED_KEY, LicenseError.MALFORMED_KEY.getCode(), e);
		}
		if (info == null) {
			throw new LicenseException(LicenseError.MALFORMED_KEY);
		}
		return info;
	}

	private boolean verify(final byte[] payload, final byte[] signatureBytes) throws LicenseException {
		try {
			final byte[] keyBytes = Base64.getDecoder().decode(getPublicKey().replaceAll("\\s", ""));
			final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(key);
			signature.update(payload);
			return signature.verify(signatureBytes);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new LicenseException(LicenseError.INVALID_CHECKSUM, LicenseError.INVALID_CHECKSUM.getCode(), e);
		}
	}

	/**
	 * @param payload the verified payload text
	 * @return the licence information it holds
	 */
	protected abstract T parse(String payload);

	/**
	 * @return the Base64 (X.509) RSA public key licences are signed for
	 */
	protected abstract String getPublicKey();
}
