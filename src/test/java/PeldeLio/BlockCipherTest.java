package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class BlockCipherTest {
	static final HexFormat HEX = HexFormat.of();

	static byte[] roundTrip(BlockCipherBase params, byte[] data) throws Exception {
		params.generateKey();
		params.generateIv();
		byte[] sealed = params.createEncryptor(params.getKey(), params.getIv()).transformFinalBlock(data, 0, data.length);
		assertArrayEquals(data, params.createDecryptor(params.getKey(), params.getIv()).transformFinalBlock(sealed, 0, sealed.length));
		return sealed;
	}

	@Test
	public void encryptorsAndDecryptorsRoundTrip() throws Exception {
		byte[] data = "seventeen bytes!!".getBytes(StandardCharsets.US_ASCII);
		assertEquals(24, roundTrip(new AesCipherParams(), data).length);
		assertEquals(24, roundTrip(new CipherParams(), data).length);

		// AesCipherParams' cipher is RC2, as the JDK has it; CipherParams' is XXTEA (zero key and block).
		byte[] key = HEX.parseHex("00112233445566778899aabbccddeeff");
		Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");
		rc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), new IvParameterSpec(new byte[8]));
		assertArrayEquals(rc2.doFinal(data), new AesCipherParams().createEncryptor(key, new byte[8]).transformFinalBlock(data, 0, data.length));
		assertEquals("ab043705808c5d57", HEX.formatHex(new CipherEncryptor(new byte[16], new byte[8], 2, 0).transformFinalBlock(new byte[8], 0, 8)));
	}

	@Test
	public void cipherSettingsAreChecked() throws Exception {
		assertThrows(CipherException.class, () -> new CipherParams().setKey(new byte[8]));
		assertThrows(CipherException.class, () -> new AesCipherParams().setKey(new byte[17]));
		CryptoTransform decryptor = new CipherParams().createDecryptor(new byte[16], new byte[8]);
		assertThrows(CipherException.class, () -> decryptor.transformFinalBlock(new byte[7], 0, 7));
		assertThrows(CipherException.class, () -> decryptor.transformFinalBlock(new byte[8], 0, 8));
	}

	@Test
	public void tripleDesAgreesWithTheJdk() throws Exception {
		byte[] key = HEX.parseHex("0123456789abcdef23456789abcdef01456789abcdef0123");
		byte[] block = "Now is t".getBytes(StandardCharsets.US_ASCII);
		Cipher desede = Cipher.getInstance("DESede/ECB/NoPadding");
		desede.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		byte[] expected = desede.doFinal(block);

		int[][] schedules = new int[3][32];
		for (int i = 0; i < 3; i++) {
			RoundFunctions.scheduleKey(key, i * 8, schedules[i]);
		}
		byte[] data = block.clone();
		TwoWordBlockCipher.encryptBlock(data, schedules[0], schedules[1], schedules[2]);
		assertArrayEquals(expected, data);
		TwoWordBlockCipher.decryptBlock(data, schedules[0], schedules[1], schedules[2]);
		assertArrayEquals(block, data);
		data = block.clone();
		TwoWordBlockCipherAlt.encryptBlock(data, schedules[0], schedules[1], schedules[2]);
		assertArrayEquals(expected, data);
		TwoWordBlockCipherAlt.decryptBlock(data, schedules[0], schedules[1], schedules[2]);
		assertArrayEquals(block, data);
		assertArrayEquals(expected, new RoundKeyCipher(key, null, 2, 0).transformFinalBlock(block, 0, 8));
	}

	@Test
	public void cast128MatchesRfc2144() {
		String[][] vectors = { { "0123456712345678234567893456789a", "238b4fe5847e44b2" }, { "0123456712", "7ac816d16e9b302e" } };
		for (String[] vector : vectors) {
			KeyedCipherStream stream = new KeyedCipherStream(HEX.parseHex(vector[0]), HEX.parseHex("0123456789abcdef"), 0, 8);
			assertEquals(vector[1], HEX.formatHex(stream.transform()).substring(0, 16));
		}
	}
}
