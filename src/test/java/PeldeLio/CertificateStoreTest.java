package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;

import org.junit.Test;

public class CertificateStoreTest {
	static byte[] resource(String name) throws Exception {
		return Files.readAllBytes(Paths.get(CertificateStoreTest.class.getResource("/certs/" + name).toURI()));
	}

	@Test
	public void certificateDetailsMatchOpenssl() throws Exception {
		byte[] pem = resource("cert.pem");
		byte[] der = CryptoUtils.unwrapRaw(pem);
		File file = File.createTempFile("cert", ".der");
		file.deleteOnExit();
		Files.write(file.toPath(), der);
		byte[][] forms = { pem, der, Base64.getEncoder().encode(der), file.getPath().getBytes(StandardCharsets.ISO_8859_1) };
		for (byte[] form : forms) {
			CertificateStore store = new CertificateStore();
			store.load((form == der) ? 9 : 8, form, "");
			CertificateDetails details = store.findEntry("*", null);
			// openssl x509 -noout -subject -serial -dates -fingerprint -md5|-sha1|-sha256
			assertEquals("C=US, S=California, O=\"Example, Inc.\", CN=localhost", details.getSubject());
			assertEquals(details.getSubject(), details.getIssuer());
			assertEquals("26E704899D058A2B56922B7A2863C0BFE335B66A", details.getSerialNumber());
			assertEquals("17-Dec-2026 17:29:01", details.getNotBefore());
			assertEquals("14-Dec-2036 17:29:01", details.getNotAfter());
			assertEquals("D8:B1:FC:2D:4D:E5:18:24:47:D9:7A:26:BD:A6:87:D4", details.getMd5());
			assertEquals("BC:9F:B3:3E:20:E3:77:95:75:F7:BD:82:7E:C5:98:22:B4:D0:9F:39", details.getSha1());
			assertEquals("E4:8C:FC:AF:4D:8E:39:D0:C8:CF:55:EE:87:0B:43:F5:35:4F:54:25:E6:1B:57:BF:18:CB:27:30:B0:CE:C6:27", details.getSha256());
			assertEquals("RSA", details.getKeyAlgorithm());
			assertEquals(2048, details.getKeySize());
			assertEquals("V3", details.getVersion());
			assertEquals(4, details.getExtensions().size());
			assertArrayEquals(der, store.getCertificate().getEncoded());
		}
	}

	static CertificateStore load(int encoding, byte[] data, String password) {
		CertificateStore store = new CertificateStore();
		store.load(encoding, data, password);
		return store;
	}

	static String xml(RSAPrivateCrtKey key) {
		Base64.Encoder b64 = Base64.getEncoder();
		return "<RSAKeyValue><Modulus>" + b64.encodeToString(key.getModulus().toByteArray()) + "</Modulus><Exponent>"
			+ b64.encodeToString(key.getPublicExponent().toByteArray()) + "</Exponent><P>" + b64.encodeToString(key.getPrimeP().toByteArray())
			+ "</P><Q>" + b64.encodeToString(key.getPrimeQ().toByteArray()) + "</Q><D>" + b64.encodeToString(key.getPrivateExponent().toByteArray())
			+ "</D></RSAKeyValue>";
	}

	@Test
	public void keysLoadFromEachFormat() throws Exception {
		CertificateStore plain = load(9, resource("rsa.pem"), "");
		PublicKey expected = plain.getPublicKey("*", null);
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) plain.getPrivateKey("*", "");
		// A key-only load gets a self-signed certificate for the key.
		CertificateDetails details = plain.findEntry("*", null);
		assertTrue(details.isDerived() && details.getSubject().startsWith("CN=pem_key_"));
		assertEquals(expected, plain.getCertificates("")[0].getPublicKey());
		assertEquals(expected, load(9, plain.exportPublicKey("*", null).getBytes(StandardCharsets.ISO_8859_1), "").getPublicKey("*", null));

		Object[][] forms = { { "rsa-aes.pem", 9, "secret" }, { "rsa.sshcom", 15, "secret" }, { "rsa.ppk", 15, "secret" }, { null, 17, "" } };
		for (Object[] form : forms) {
			byte[] data = (form[0] == null) ? xml(key).getBytes(StandardCharsets.ISO_8859_1) : resource((String) form[0]);
			CertificateStore store = load((Integer) form[1], data, (String) form[2]);
			assertEquals(expected, store.getPublicKey("*", null));
			assertEquals(key.getPrivateExponent(), ((RSAPrivateKey) store.getPrivateKey("*", "")).getPrivateExponent());
		}

		// ssh-keygen -l -E md5 gives the fingerprint of the key blob.
		CertificateStore ssh = load(10, resource("rsa.pub"), "");
		assertEquals(expected, ssh.getPublicKey("*", null));
		assertEquals("C5:26:A5:D8:87:05:B2:DA:34:91:B4:58:EA:E4:39:66", ssh.findEntry("*", null).getMd5());

		CertificateStore dsa = load(9, resource("dsa.pem"), "");
		assertEquals(2, dsa.getKeyType());
		assertEquals("DSA", dsa.getCertificates("")[0].getPublicKey().getAlgorithm());
	}

	static int failure(int encoding, String data, String password) {
		return assertThrows(ProtocolException.class, () -> load(encoding, data.getBytes(StandardCharsets.ISO_8859_1), password)).getCode();
	}

	@Test
	public void unreadableDataIsRefused() throws Exception {
		assertEquals(280, failure(9, new String(resource("rsa-aes.pem"), StandardCharsets.ISO_8859_1), "wrong"));
		String der = new String(CryptoUtils.unwrapRaw(resource("cert.pem")), StandardCharsets.ISO_8859_1);
		assertEquals(271, failure(9, der.substring(0, 300), ""));
		assertEquals(271, failure(9, "not a certificate", ""));
		assertEquals(271, failure(9, "-----BEGIN PRIVATE KEY-----\nAAAA\n-----END PRIVATE KEY-----\n", ""));
		byte[] blob = new byte[51];
		blob[3] = 11;
		System.arraycopy("ssh-ed25519".getBytes(StandardCharsets.US_ASCII), 0, blob, 4, 11);
		blob[18] = 32;
		assertEquals(271, failure(10, "ssh-ed25519 " + Base64.getEncoder().encodeToString(blob), ""));
		assertEquals(271, failure(15, "PuTTY-User-Key-File-2: ssh-rsa\n", ""));
		assertEquals(271, failure(17, "<KeyInfo><KeyName>k</KeyName></KeyInfo>", ""));
		assertEquals(272, assertThrows(ProtocolException.class, () -> new CertificateStore().findEntry("*", null)).getCode());
	}
}
