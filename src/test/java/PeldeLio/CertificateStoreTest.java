package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
}
